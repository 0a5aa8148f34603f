/*
 * Shows the producer side of device pairing: it asks an activity-scoped view model to create a
 * pairing code, then shows that code as a QR image and as one character per box, and reacts to
 * each later pairing state. States arrive through LiveData observed in onViewCreated. Each one
 * first updates the loading overlay and is then dispatched in handleState. Because the view model
 * outlives the fragment, an existing code is redrawn instead of starting the flow again. On
 * success the fragment either returns RESULT_OK to the caller, opens the main screen, or shows a
 * yearly sale screen.
 */
package cz.talsator.monitoring.ui.pairing.fragments.producer

import android.app.Activity.RESULT_OK
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import app.ui.binding.InfoCardBinding
import com.google.android.material.textview.MaterialTextView
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.FunnelEvent
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.dialogs.PairingRequestDialog
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.pairing.PairingActivity
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import cz.talsator.monitoring.ui.pairing.fragments.producer.ProducerVM.ProducerPairingState
import app.extensions.launchActivity
import app.extensions.observeLiveData
import app.extensions.openActivity
import app.extensions.setQrCode
import app.extensions.showDialog
import app.extensions.showErrorDialog
import app.extensions.showButtonDialog
import ui.navigation.createPhonePairingFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.paywall.SaleScreen
import timber.log.Timber

class ProducerFragment : BasePairingFragment<InfoCardBinding>() {
    /**
     * Scoped to the activity, so this instance and its pairingCode survive the fragment being
     * recreated or replaced inside the same activity.
     */
    private val viewModel by activityViewModel<ProducerVM>()
    private fun handleState(state: ProducerPairingState) {
        // Runs before the dispatch for every state, so moving past CreatingCode or
        // ConfirmingPairing hides the overlay even for states with no branch below.
        updateProgress(state)
        when (state) {
            is ProducerPairingState.CodeCreated -> {
                Timber.tag("pairing").d("Code created: ${state.code}")
                withBinding { showQrCode(state, this) }
            }

            is ProducerPairingState.PairingReady -> {
                Timber.d("Pairing ready")
            }

            is ProducerPairingState.PairingRequest -> {
                Timber.tag("pairing").d("Pairing request")

                // Shows the requesting device's name in a dialog.
                showDialog(PairingRequestDialog(state.deviceName))
            }

            is ProducerPairingState.PairingFinished -> {
                Timber.tag("pairing").i("Pairing finished")
                logEvent("successfully_paired")
                logFunnelEvent(FunnelEvent.PAIRED)
                // The as? cast gives null when the host is not PairingActivity; the first branch
                // is then skipped, and the second depends only on purchasedAnnual.
                val pairingActivity = activity as? PairingActivity
                // Order decides the outcome: if closePairing and openMain are both true, the
                // activity finishes with RESULT_OK and main is never opened. The sale screen
                // appears only when neither flag is set and purchasedAnnual is false.
                when {
                    pairingActivity?.closePairing == true -> {
                        Timber.tag("pairing").d("Closing Pairing Activity")
                        activity?.setResult(RESULT_OK)
                        activity?.finish()
                    }

                    pairingActivity?.openMain == true || state.purchasedAnnual -> {
                        Timber.tag("pairing").d("Starting Main Activity")
                        openActivity(MainActivity::class.java)
                    }

                    else -> {
                        Timber.tag("pairing").d("Showing year sale dialog")

                        launchActivity(
                            FullScreenDialogActivity::class.java,
                            FullScreenDialogActivity.createArguments(SaleScreen.YEARLY_SALE)
                        )
                    }
                }
            }

            ProducerPairingState.PairingDeclined -> {
                // A declined request replaces this screen with the phone pairing fragment.
                showInPairing(createPhonePairingFragment())
            }

            ProducerPairingState.NoInternet -> {
                // The dialog's button restarts the whole producer flow, which requests a fresh
                // code.
                showButtonDialog {
                    viewModel.runProducerFlow()
                }
            }

            is ProducerPairingState.Error -> {
                Logging.logError(
                    ProducerFragment::class.java.simpleName,
                    "Pairing state failed due to ${state.exception}"
                )
                showErrorDialog(messageRes = 2131952798)
            }

            else -> {}
        }
    }

    private fun observeState(state: ProducerPairingState) {
        handleState(state)
    }

    private fun showQrCode(
        state: ProducerPairingState.CodeCreated,
        binding: InfoCardBinding
    ) {
        showPairingCode(state.code)

        // Draws the same code string as a QR image at size 500, next to the text boxes.
        binding.iconImageView.setQrCode(state.code, 500)
    }

    private fun onNavigateBack(view: View) {
        activity?.onBackPressed()
    }

    private fun updateProgress(state: ProducerPairingState) {
        // Only these two states show the overlay, and the message depends on which one applies.
        // For example, ConfirmingPairing gives loading(true, R.string.pairing_confirming), and any
        // other state gives loading(false, null).
        val creating = state is ProducerPairingState.CreatingCode
        val confirming = state is ProducerPairingState.ConfirmingPairing
        loading(
            creating || confirming,
            when {
                creating -> R.string.pairing_code_creating
                confirming -> R.string.pairing_confirming
                else -> null
            }
        )
    }

    private fun showPairingCode(code: String) {
        withBinding { fillCodeBoxes(code, this) }
    }

    // One character per box; skipped when the code doesn't match the box count
    private fun fillCodeBoxes(code: String, binding: InfoCardBinding) {
        // For example, a 6-character code with 6 child views fills box i with code[i]. With 5
        // children, every box stays as it was. Each child is cast to MaterialTextView.
        if (code.length != binding.container.childCount) {
            return
        } else {
            binding.container.children.forEachIndexed { index, view ->
                (view as MaterialTextView).text = code[index].toString()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = InfoCardBinding.inflate(inflater, container, false)
        // Returns the view built by setupLoadingView from this binding and the pairing_code_info
        // text, not binding.root directly.
        return setupLoadingView(binding, R.string.pairing_code_info)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // LiveData redelivers the latest state to this new observer, so a recreated view replays
        // the current step, such as showing the QR code again.
        observeLiveData(viewModel.pairingState) { observeState(it) }
        // A non-empty code means the shared view model has already run the flow, for example after
        // returning to this screen. The boxes are refilled without requesting a new code.
        if (viewModel.pairingCode.isEmpty()) {
            Timber.tag("pairing").d("Run producer flow")
            viewModel.runProducerFlow()
        } else {
            showPairingCode(viewModel.pairingCode)
            Timber.tag("pairing")
                .d("Skip producer flow - code ${viewModel.pairingCode} already exists")
        }
        // The toolbar may be missing. When it exists, its navigation icon hands off to the
        // activity's back handling.
        getToolbar()?.setNavigationOnClickListener { onNavigateBack(it) }
    }

    private companion object
}
