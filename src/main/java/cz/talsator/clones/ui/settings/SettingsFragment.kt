/*
 * Wires the settings screen's buttons. Most of them navigate directly; account launches a suspend
 * view model call, skins goes through SkinsClickListener, and subjects opens the subjects screen
 * in edit mode. The "nancy" flavor hides the devices and subjects buttons. The skins button's
 * visibility comes from the skins already known, and its enabled state comes later from an
 * asynchronous load. A boolean result stored under "startMonCart" in the current back stack
 * entry's saved state is passed to StartMonCartObserver.
 */
package cz.talsator.clones.ui.settings

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import cz.gartelix.lois.BuildConfig
import cz.gartelix.lois.R
import cz.talsator.clones.ViewIds
import cz.talsator.clones.ui.skins.SkinsViewModel
import cz.talsator.clones.ui.subjects.SubjectsFragment
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class SettingsFragment : Fragment(R.layout.fragment_settings) {

    /**
     * Resolved through Koin's viewModel delegate, although its declared type is
     * SettingsRepository.
     */
    private val settingsViewModel: SettingsRepository by viewModel()

    private val skinsViewModel: SkinsViewModel by viewModel()


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<MaterialButton>(ViewIds.account).setOnClickListener {
            // Uses the view's lifecycle scope so the call is cancelled when the view is destroyed,
            // not only when the fragment is.
            viewLifecycleOwner.lifecycleScope.launch {
                settingsViewModel.onAccountClicked()
            }
        }

        requireView().findViewById<MaterialButton>(ViewIds.devices).setOnClickListener(
            Navigation.createNavigateOnClickListener(R.id.devices_action)
        )

        requireView().findViewById<MaterialButton>(ViewIds.feedback).setOnClickListener(
            Navigation.createNavigateOnClickListener(R.id.feedback_action)
        )

        requireView().findViewById<MaterialButton>(ViewIds.about).setOnClickListener(
            Navigation.createNavigateOnClickListener(R.id.about_action)
        )

        // A listener shared by all views, which logs an analytics event before navigating.
        requireView().findViewById<MaterialButton>(ViewIds.skins).setOnClickListener(
            SkinsClickListener
        )

        requireView().findViewById<MaterialButton>(ViewIds.subjects).setOnClickListener(
            Navigation.createNavigateOnClickListener(
                SettingsFragmentDirections.subjectsAction(
                    SubjectsFragment.Mode.EDIT,
                )
            )
        )

        // The flavor string is fixed at build time, so this check gives the same result on every
        // launch of a build.
        if (BuildConfig.FLAVOR == "nancy") {
            requireView().findViewById<MaterialButton>(ViewIds.devices).isVisible = false
            requireView().findViewById<MaterialButton>(ViewIds.subjects).isVisible = false
        }

        // Visibility uses the skins available right now; both this check and the enabled check
        // below require at least two skins, for example one skin hides the button.
        requireView().findViewById<MaterialButton>(ViewIds.skins).isVisible = skinsViewModel.currentSkins().size >= 2
        viewLifecycleOwner.lifecycleScope.launch {
            // The enabled state is set only after the asynchronous skin load completes, so the
            // button can be visible while this is still pending.
            requireView().findViewById<MaterialButton>(ViewIds.skins).isEnabled =
                skinsViewModel.loadSkinsAsync().await().size >= 2
        }

        // The !! throws if there is no current back stack entry. The LiveData holds a value
        // another destination sets under "startMonCart", and it is observed only while the view
        // exists.
        findNavController().currentBackStackEntry!!.savedStateHandle.getLiveData<Boolean>("startMonCart")
            .observe(
                viewLifecycleOwner,
                StartMonCartObserver(this),
            )
    }

}
