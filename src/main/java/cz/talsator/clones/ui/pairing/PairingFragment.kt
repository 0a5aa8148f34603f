/*
 * Offers three ways to start pairing: create a code, enter a code, or link a device. Each choice
 * navigates to its own destination. While the view exists, the fragment also waits on the view
 * model's pairing result and jumps to the create-code screen when that result is true.
 */
package cz.talsator.clones.ui.pairing

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.Navigation
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import cz.gartelix.lois.R
import cz.talsator.clones.ViewIds
import cz.talsator.clones.helpers.Analytics
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class PairingFragment : Fragment(R.layout.fragment_pairing) {
    private val viewModel: PairingViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<MaterialCardView>(ViewIds.CreatePairingCode).setOnClickListener {
            Analytics.track("start_pairing_create_code")
            findNavController().navigate(PairingFragmentDirections.toCreateCode())
        }
        requireView().findViewById<MaterialCardView>(ViewIds.EnterPairingCode).setOnClickListener {
            Analytics.track("start_pairing_enter_code")
            findNavController().navigate(PairingFragmentDirections.toEnterCode())
        }
        // Unlike the two cards above, this button uses a prebuilt navigate listener and tracks no
        // analytics event.
        requireView().findViewById<MaterialButton>(ViewIds.LinkDevice)
            .setOnClickListener(Navigation.createNavigateOnClickListener(PairingFragmentDirections.toLinkDevice()))

        // Launched in the view's lifecycle scope, so the wait is cancelled when the view is
        // destroyed. The wait starts again each time a new view is created.
        viewLifecycleOwner.lifecycleScope.launch {
            // Suspends until the view model's deferred result completes. Only true navigates;
            // false leaves this screen as it is.
            val result = viewModel.pairingResult().await()
            if (result) {
                val options = NavOptions.Builder().apply {
                    // Popping up to pairing_fragment inclusively removes this screen from the back
                    // stack, so pressing back from the create-code screen does not return here.
                    setPopUpTo(R.id.pairing_fragment, true)
                }.build()
                findNavController().navigate(PairingFragmentDirections.toCreateCode(), options)
            }
        }
    }
}
