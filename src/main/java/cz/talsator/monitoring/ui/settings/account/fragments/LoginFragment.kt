/*
 * Drives an email/password and Google login screen on top of the shared account view model. Text
 * edits send the fields to accountVm for validation, and the results come back through the
 * emailState and passwordState observers onto the input layouts. The login button, the keyboard
 * Done action and the no-internet retry all read the current fields and call loginEmail. Google
 * sign-in goes through GoogleCredentialHelper, whose token or saved-account callbacks also end in
 * the view model. Each accountState value the observer receives passes through handleAccountState,
 * which first sets the loading overlay and then shows the matching dialog.
 */
package cz.talsator.monitoring.ui.settings.account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.extensions.addAfterTextChangedListener
import app.extensions.applyPasswordTransformation
import app.extensions.doOnDoneButton
import app.extensions.getTextString
import app.extensions.observeLiveData
import app.extensions.openActivity
import app.extensions.setSafeClickListener
import app.extensions.showButtonDialog
import app.extensions.showDialog
import app.extensions.showErrorDialog
import cz.talsator.monitoring.databinding.MergeLoginInputsBinding
import app.ui.binding.GoogleSignInBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.helpers.GoogleCredentialHelper
import cz.talsator.monitoring.ui.dialogs.LoginSuccessDialog
import cz.talsator.monitoring.ui.settings.account.AccountVM.AccountMode
import cz.talsator.monitoring.ui.settings.account.AccountVM.AccountState
import cz.talsator.monitoring.ui.settings.account.PasswordActivity

class LoginFragment : BaseAccountFragment<GoogleSignInBinding>() {

    /**
     * Mirrors accountVm.isFreeUser for LoginSuccessDialog; it stays false until that LiveData
     * first delivers a value.
     */
    private var isFreeUser: Boolean = false

    /**
     * Whether the latest login attempt came through Google, taken from the loading states.
     */
    private var lastLoginViaGoogle: Boolean = false

    /**
     * Bound in onCreateView; every listener set up in onViewCreated reads it, so it must be bound
     * before them.
     */
    private lateinit var mergeLoginInputs: MergeLoginInputsBinding

    /**
     * Reads the email, password and agreement checkbox at call time, so a retry sends whatever the
     * fields hold then, not what was sent before.
     */
    private fun attemptLogin()
    {
        resetActivityState()

        accountVm.loginEmail(mergeLoginInputs.inputEmail.getTextString(),
            mergeLoginInputs.inputPassword.getTextString(),
            mergeLoginInputs.agreement.isChecked)
    }

    private fun handleAccountState(state: AccountState) {
        // Runs for every state, not only the loading ones, so the overlay is hidden as soon as the
        // state moves on to a result or an error.
        updateProgress(state)

        when (state)
        {
            // The two loading states only record which channel is in use; the NoInternetError
            // retry reads this flag later.
            AccountState.LoggingViaGoogle -> lastLoginViaGoogle = true
            AccountState.LoggingViaEmail -> lastLoginViaGoogle = false
            is AccountState.LoggedViaGoogle -> {
                logEvent("login", "google")
                // Both success branches show the same dialog and differ only in the logged method
                // parameter.
                showDialog(LoginSuccessDialog(isFreeUser))
            }

            is AccountState.Logged -> {
                logEvent("login", "email")
                showDialog(LoginSuccessDialog(isFreeUser))
            }
            AccountState.LoginError -> {
                // No parameter is logged here, so the event does not tell email and Google
                // failures apart.
                logEvent("login_unsuccessful")
                showErrorDialog(messageRes = R.string.error_login)
            }
            AccountState.NoInternetError -> {
                // The retry repeats the Google sign-in when the failed attempt came through Google,
                // and the email/password login otherwise.
                showButtonDialog {
                    if (lastLoginViaGoogle) googleHelper.signIn() else attemptLogin()
                }
            }
            else -> {}
        }
    }

    private fun updateProgress(state: AccountState) {
        val loadingViaEmail = state == AccountState.LoggingViaEmail
        val loadingViaGoogle = state == AccountState.LoggingViaGoogle

        // For example, LoggingViaGoogle gives loading(true, data_logging_google), and LoginError
        // gives loading(false, null), which hides the overlay.
        val title = if (loadingViaEmail) R.string.data_logging else if (loadingViaGoogle) R.string.data_logging_google else null
        loading(loadingViaEmail || loadingViaGoogle, title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = GoogleSignInBinding.inflate(inflater, container, false)
        val layout = setupLoadingView(binding, R.string.terms_and_conditions2)
        // The login inputs are bound from the root of the returned layout, so that layout must
        // contain the merged input views' ids.
        mergeLoginInputs = MergeLoginInputsBinding.bind(layout.rootView)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        withBinding {
            this.googleSignView.setOnClickListener {
                googleHelper.signIn()
            }

            this.underlinedButton.setOnClickListener {
                navigateToMode(AccountMode.REGISTER)
            }
        }

        observeLiveData(accountVm.emailState) {
            this.observeEmailState(it, mergeLoginInputs.inputEmailLayout)
        }

        observeLiveData(accountVm.passwordState) {
            this.observePasswordState(it, mergeLoginInputs.inputPasswordLayout)
        }

        // Validation runs on every edit, so the layout errors follow the text as the user types.
        mergeLoginInputs.inputEmail.addAfterTextChangedListener {
            accountVm.validateEmail(mergeLoginInputs.inputEmail.getTextString())
        }

        mergeLoginInputs.inputPassword.addAfterTextChangedListener {
            accountVm.validatePassword(mergeLoginInputs.inputPassword.getTextString())
        }

        mergeLoginInputs.inputPassword.applyPasswordTransformation()
        // The keyboard Done action on the password field submits the same way as the login button.
        mergeLoginInputs.inputPassword.doOnDoneButton {
            attemptLogin()
        }

        mergeLoginInputs.login.setSafeClickListener {
            attemptLogin()
        }

        mergeLoginInputs.resetPassword.setSafeClickListener {
            openActivity(PasswordActivity::class.java, PasswordActivity.createArguments(PasswordActivity.PasswordMode.RESET))
        }

        observeLiveData(accountVm.accountState) {
            this.handleAccountState(it)
        }

        observeLiveData(accountVm.isFreeUser) {
            this.isFreeUser = it
        }

        // Created after the click listeners are set, which is enough because googleSignView reads
        // it only when clicked. A saved account is sent through loginEmail with the agreement
        // passed as false.
        googleHelper = GoogleCredentialHelper(requireActivity(), onToken = {
            accountVm.loginGoogle(it)
        }, onAccount = {username, password ->
            accountVm.loginEmail(username, password, false)
        }, onError = {
            Logging.logError(LoginFragment::class.java.simpleName, "On view created failed due to $it")
            showErrorDialog(messageRes = R.string.error_google_login_general)
        })
    }
}
