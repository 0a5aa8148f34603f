package cz.talsator.monitoring.ui.pairing.fragments.start

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import cz.talsator.monitoring.ui.pairing.fragments.consumer.ConsumerFragment
import cz.talsator.monitoring.ui.pairing.fragments.producer.ProducerFragment
import cz.talsator.monitoring.ui.settings.account.AccountActivity
import cz.talsator.monitoring.ui.settings.account.AccountVM
import app.ui.binding.PairOptionsBinding
import app.extensions.observeLiveData
import app.extensions.openActivity
import app.extensions.launchActivity
import app.extensions.setSafeClickListener
import app.extensions.showErrorDialog
import app.extensions.showButtonDialog
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class PairingFragment : BasePairingFragment<PairOptionsBinding>() {

    private val viewModel: PairingVM by viewModel()

    /**
     * Every state refreshes the progress indicator. Any state other than Loading hides it before
     * its own branch runs.
     */
    private fun renderPairingState(state: PairingVM.PairingState) {
        loading(state is PairingVM.PairingState.Loading)
        when (state) {
            is PairingVM.PairingState.PairingSkipped -> {
                Timber.tag("PairingFragment\$observePairingState").d("Pairing skipped successfully")
                // Both skip buttons end here, whatever the flag carried in the state.
                launchActivity(MainActivity::class.java)
            }
            // Missing connectivity gets its own dialog instead of the generic pairing error.
            PairingVM.PairingState.NoInternet -> showButtonDialog(R.string.no_internet_text)
            is PairingVM.PairingState.Error -> {
                // Only the exception's text is logged. The user always sees the same fixed
                // message.
                Logging.logError(PairingFragment::class.java.simpleName, "Pairing state failed due to ${state.exception}")
                showErrorDialog(messageRes = R.string.error_pairing_failed)
            }
            else -> {
                // Loading state handled above
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflateBindingWithLoading(PairOptionsBinding.inflate(inflater, container, false))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model keeps its last state, so this new observer receives it again. For
        // example, an Error delivered before rotation shows its dialog once more.
        observeLiveData(viewModel.pairingState) { onPairingStateChanged(it) }
        withBinding { bindViews(this) }
    }

    private fun onPairingStateChanged(state: PairingVM.PairingState) {
        renderPairingState(state)
    }

    private fun bindViews(binding: PairOptionsBinding) {

        binding.firstOption.setSafeClickListener { onCreateCodeClicked(it) }
        binding.secondOption.setSafeClickListener { onEnterCodeClicked(it) }
        binding.primaryButton.setSafeClickListener { onSkipPairingClicked(it) }
        binding.secondaryButton.setSafeClickListener { onBabyTrackerClicked(it) }
        binding.firstLinkButton.setSafeClickListener { onLoginClicked(it) }
        binding.linkButton.setSafeClickListener { onRegisterClicked(it) }
    }

    private fun onCreateCodeClicked(view: View) {
        logEvent("start_pairing_create_code")
        showInPairing(ProducerFragment())
    }

    private fun onEnterCodeClicked(view: View) {
        logEvent("start_pairing_enter_code")
        showInPairing(ConsumerFragment())
    }

    /**
     * Both skip options register an anonymous user first. The flag only records which button was
     * used.
     */
    private fun onSkipPairingClicked(view: View) {
        logEvent("continue_free_user")
        viewModel.skipPairing(false)
    }

    private fun onBabyTrackerClicked(view: View) {
        logEvent("bt_first_screen_go_to_baby_tracker")
        viewModel.skipPairing(true)
    }

    /**
     * Login and register share AccountActivity, and only the mode argument differs.
     */
    private fun onLoginClicked(view: View) {
        openActivity(AccountActivity::class.java,
            AccountActivity.createArguments(AccountVM.AccountMode.LOGIN))
    }

    private fun onRegisterClicked(view: View) {
        openActivity(AccountActivity::class.java,
            AccountActivity.createArguments(AccountVM.AccountMode.REGISTER))
    }

}
