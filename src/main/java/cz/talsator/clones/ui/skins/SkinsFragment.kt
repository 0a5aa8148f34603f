/*
 * Lists the available skins as radio buttons and restarts the main activity once the user picks
 * another one. A coroutine tied to the view lifecycle first awaits the stored skin name and the
 * skin list from SkinsViewModel. It then adds one tagged button per skin, with the current one
 * checked, and only afterwards attaches the change listener.
 */
package cz.talsator.clones.ui.skins

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.google.android.material.radiobutton.MaterialRadioButton
import cz.gartelix.lois.R
import cz.talsator.clones.ui.MainActivity
import cz.talsator.clones.ViewIds
import cz.talsator.clones.ui.InstantTransition
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class SkinsFragment : Fragment(R.layout.fragment_skins) {
	private val vm by viewModel<SkinsViewModel>()

	override fun onViewCreated(view: View, savedInstanceState: Bundle?): Unit = run {
		viewLifecycleOwner.lifecycleScope.launch {
			val currentSkin = vm.skinName.await()
			val skins = vm.skins.await()

			for (skin in skins) run {
				val radioButton = view.findViewById<RadioGroup>(ViewIds.radio_button_group)
				MaterialRadioButton(radioButton.context).apply {
					// Fall back to the default label when the skin has no string resource
					val resId = resources.getIdentifier(
						skin.name, "string", context.packageName
					).let { if (it != 0) it else R.string.skin_default }
					setText(resId)
					// The tag carries the skin object, so the listener can recover its name from
					// the checked id alone.
					tag = skin
					// A generated id keeps each added button distinct, which the checked-id lookup
					// in the listener depends on.
					id = View.generateViewId()
					isChecked = currentSkin == skin.name
					radioButton.addView(this)
				}
			}

			view.findViewById<RadioGroup>(ViewIds.radio_button_group).apply {
				// The listener is attached after the buttons are added, so preselecting the
				// current skin does not write it again or restart.
				setOnCheckedChangeListener { _, checkedId -> 
					lifecycleScope.launch {
						val skinName = view.findViewById<RadioButton>(checkedId).let {
							val content = it.tag as GitHubContent
							content.name
						}
	
						// The new name is awaited until written, so the restarted activity already
						// reads the chosen skin.
						vm.writeSkinName(skinName).await()
	
						(requireActivity() as MainActivity).run {
							restoreActionBar()
							val activity = this
							activity.window.sharedElementEnterTransition = InstantTransition()
							activity.window.sharedElementReturnTransition = InstantTransition()
							finish()
							activity.startActivity(Intent(this, MainActivity::class.java))
						}
					}
				}
			}
		}
	}

	private companion object
}
