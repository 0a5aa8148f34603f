/*
 * Displays question-and-answer rows that expand and collapse when tapped, and records which rows
 * are open by item id in a list the caller supplies. onBindViewHolder checks whether each item's
 * id is in openItemIds and passes that flag to bind. bind sets the answer group's visibility, the
 * icon and the activated state from the flag, then installs a click listener that flips all three
 * and adds or removes the id. Because the list is shared and not copied, the caller sees every
 * change.
 */
package cz.talsator.monitoring.ui.settings.faq

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.R
import app.ui.SurveyQuestion
import app.ui.binding.ImageTextGroupBinding

/**
 * openItemIds is changed in place by the click handler, so it always holds the ids of the rows
 * expanded right now.
 */
class FaqAdapter(
	val openItemIds: ArrayList<Int>,
	private val context: Context,
	private val faqItems: List<SurveyQuestion>,
) : RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {

	override fun getItemCount() = faqItems.size

	override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
		val item = faqItems[position]

		// Open state comes from the id list rather than the view, so a recycled holder cannot
		// carry another row's expansion.
		holder.bind(item, item.id in openItemIds)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
		val binding = ImageTextGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)

		return FaqViewHolder(binding)
	}

	inner class FaqViewHolder(private val binding: ImageTextGroupBinding) : RecyclerView.ViewHolder(binding.root) {
		fun bind(faqItem: SurveyQuestion, openAgain: Boolean) {
			binding.subtitle.text = context.getString(faqItem.questionRes)
			binding.title.text = context.getString(faqItem.answerRes)

			binding.group.visibility = if (openAgain) View.VISIBLE else View.GONE
			binding.icon.setImageResource(if (openAgain) R.drawable.ic_item_close else R.drawable.ic_item_open)
			binding.root.isActivated = openAgain

			binding.root.setOnClickListener {
				// The current visible state decides the toggle, so one tap moves a row from open
				// to closed or from closed to open.
				val isVisible = binding.group.visibility == View.VISIBLE

				binding.root.isActivated = !isVisible
				binding.group.visibility = if (isVisible) View.GONE else View.VISIBLE
				if (isVisible) {
					openItemIds.remove(faqItem.id)
					binding.icon.setImageResource(R.drawable.ic_item_open)
				} else {
					binding.icon.setImageResource(R.drawable.ic_item_close)
					openItemIds.add(faqItem.id)
				}

				// The id list is updated first, so the rebind this triggers reads the new state
				// and shows the same thing.
				notifyItemChanged(adapterPosition)
			}
		}
	}
}
