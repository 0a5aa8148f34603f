package cz.talsator.monitoring.ui.pairing.fragments.consumer

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.extensions.doOnDoneButton
import app.extensions.observeLiveData
import app.extensions.showButtonDialog
import app.extensions.showDialog
import app.extensions.showErrorDialog
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanOptions
import cz.talsator.monitoring.R
import cz.talsator.monitoring.databinding.FragmentConsumerBinding
import cz.talsator.monitoring.ui.dialogs.ConsumerPairingSuccessDialog
import cz.talsator.monitoring.ui.dialogs.PairingDeclinedDialog
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import cz.talsator.monitoring.ui.pairing.fragments.consumer.ConsumerVM.ConsumerPairingState
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Camera side of pairing: the code shown on the viewer is typed in (or scanned) and consumed.
 */
class ConsumerFragment : BasePairingFragment<FragmentConsumerBinding>() {
    private val viewModel by viewModel<ConsumerVM>()

    private val scanLauncher = registerForActivityResult(ScanContract()) { result ->
        result.contents?.let { viewModel.runConsumerFlow(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflateBindingWithLoading(FragmentConsumerBinding.inflate(inflater, container, false))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData(viewModel.state) { handleState(it) }
        withBinding {
            inputCode.doOnDoneButton { viewModel.runConsumerFlow(inputCode.text.toString()) }
            scanQrCode.setOnClickListener { scanLauncher.launch(ScanOptions()) }
        }
    }

    private fun handleState(state: ConsumerPairingState) {
        loading(state == ConsumerPairingState.Loading, R.string.pairing_confirming)
        when (state) {
            ConsumerPairingState.PairingFinished -> showDialog(ConsumerPairingSuccessDialog())
            ConsumerPairingState.PairingDeclined -> showDialog(PairingDeclinedDialog())
            ConsumerPairingState.CodeNotFound -> showErrorDialog(messageRes = R.string.pairing_code_not_found)
            ConsumerPairingState.NoInternet -> showButtonDialog {
                withBinding { viewModel.runConsumerFlow(inputCode.text.toString()) }
            }
            is ConsumerPairingState.Error -> showErrorDialog(messageRes = R.string.general_error_request)
            else -> {}
        }
    }
}
