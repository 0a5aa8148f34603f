/*
 * Shows the FAQ screen as a list with one expandable row for every SurveyQuestion entry, and keeps
 * the set of expanded rows across instance-state saves. onViewCreated reads the saved ids and
 * gives that list to a new FaqAdapter. The adapter then changes the list as rows are toggled, and
 * onSaveInstanceState writes the same list back into the bundle.
 */
package cz.talsator.monitoring.ui.settings.faq

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.SimpleItemAnimator
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.settings.BaseSettingsFragment
import app.ui.SurveyQuestion
import app.ui.binding.RecyclerBinding

class FaqFragment : BaseSettingsFragment<RecyclerBinding>() {

	private var adapter: FaqAdapter? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
		val binding = RecyclerBinding.inflate(inflater, container, false)

		return setupToolbar(binding, R.string.settings_more_faq)
	}

	override fun onSaveInstanceState(outState: Bundle) {
		super.onSaveInstanceState(outState)

		// If no adapter has been created, null is stored, and the restore path then falls back to
		// an empty list.
		outState.putIntegerArrayList(STATE_OPEN_ITEMS, adapter?.openItemIds)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		withBinding {
			listView.setHasFixedSize(true)

			val savedIds = savedInstanceState?.getIntegerArrayList(STATE_OPEN_ITEMS) ?: arrayListOf()

			// The adapter gets this exact list object, so its add and remove calls are what gets
			// saved later.
			adapter = FaqAdapter(savedIds, requireContext(), SurveyQuestion.entries)
			listView.adapter = adapter

			(listView.itemAnimator as? SimpleItemAnimator)?.let { animator ->
				// Disables the change animation of rebound items
				animator.supportsChangeAnimations = false
			}

			listView.addItemDecoration(DividerItemDecoration(listView.context, DividerItemDecoration.VERTICAL).apply {
				// If the drawable cannot be loaded, return@apply skips setDrawable and the
				// decoration keeps its default divider.
				setDrawable(ResourcesCompat.getDrawable(listView.resources, R.drawable.list_divider_full, null) ?: return@apply)
			})
		}
	}

	companion object {
		private const val STATE_OPEN_ITEMS = "open_items_ids"
	}
}
