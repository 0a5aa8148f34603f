/*
 * Lets the user type a pairing code and moves through the pairing flow as the view model reports
 * code, finish, decline and completion events. The input hint shows one placeholder per digit of
 * the configured code length, and a CodeTextWatcher bound to this fragment watches the typed text.
 * Completion either reports back under "nancyChildPaired" in the previous back-stack entry's saved
 * state and pops, or navigates to finish_pairing, depending on the paired argument.
 */
package cz.talsator.clones.ui.pairing

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.google.android.material.progressindicator.ProgressIndicator
import com.google.android.material.textfield.TextInputLayout
import cz.gartelix.lois.R
import cz.talsator.clones.ViewIds.InputLayoutViewId
import cz.talsator.clones.ViewIds.ProgressIndicatorId
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class EnterCodeFragment : Fragment(R.layout.fragment_enter_code) {

    private val viewModel: EnterCodeViewModel by viewModel()
    private val args: EnterCodeFragmentArgs by navArgs()
    /**
     * Lazy, because resources can only be read once the fragment is attached; here it is first
     * read in onViewCreated.
     */
    private val codeLength: Int by lazy {
        resources.getInteger(R.integer.pairing_code_length)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel.pairingDone.observe(viewLifecycleOwner) {
            // An IllegalArgumentException thrown while navigating is logged instead of crashing
            // the app.
            try {
                val navController = findNavController()
                if (args.paired) {
                    navController.previousBackStackEntry!!.savedStateHandle.set(
                        "nancyChildPaired",
                        true
                    )
                    navController.popBackStack()
                } else {
                    navController.navigate(R.id.finish_pairing)
                }
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
            }
        }
        viewModel.childPaired.observe(viewLifecycleOwner) {
            val navController = findNavController()
            navController.previousBackStackEntry!!.savedStateHandle.set("nancyChildPaired", true)
            navController.popBackStack()
        }

        val inputLayout = requireView().findViewById<TextInputLayout>(InputLayoutViewId)
        // With a length of 4, repeat gives "_ _ _ _ " and trim drops the trailing space.
        inputLayout.hint = "_ ".repeat(codeLength).trim()
        inputLayout.editText?.addTextChangedListener(CodeTextWatcher(this))

        // Hides the progress indicator before leaving for the pairing-code screen. A failing
        // navigation is only logged.
        viewModel.codeEvents.collectIn(viewLifecycleOwner, viewLifecycleOwner.lifecycleScope) { code ->
            requireView().findViewById<ProgressIndicator>(ProgressIndicatorId).hide()
            try {
                findNavController().navigate(EnterCodeFragmentDirections.toPairingCode(code))
            } catch (e: IllegalArgumentException) {
                Timber.e(e)
            }
        }
        viewModel.finishEvents.collectIn(viewLifecycleOwner, viewLifecycleOwner.lifecycleScope) {
            findNavController().navigate(EnterCodeFragmentDirections.toFinishPairing())
        }
        viewModel.declined.observe(viewLifecycleOwner) {
            // Only a true value acts: the pairing-code screen then shows the decline message where
            // a code would otherwise be.
            if (it) {
                requireView().findViewById<ProgressIndicator>(ProgressIndicatorId).hide()
                findNavController().navigate(
                    EnterCodeFragmentDirections.toPairingCode(getString(R.string.pairing_declined_message))
                )
            }
        }
    }
}
