/*
 * Registration screen that reuses the Google sign-in binding type with a sign-up layout. Email,
 * password and confirm-password edits go to accountVm for validation. The register button, the
 * keyboard Done action and the retry all call submitRegistration, which reads the fields at that
 * moment. Google sign-in or a saved account on this screen logs in rather than registers, so
 * handleAccountState handles both login and registration results. At the end of onViewCreated the
 * view model is asked for the registered and free-user flags; their observers are attached
 * earlier, so the answers reach them.
 */
package cz.talsator.monitoring.ui.settings.account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import app.extensions.addAfterTextChangedListener
import app.extensions.applyPasswordTransformation
import app.extensions.doOnDoneButton
import app.extensions.getTextString
import app.extensions.observeLiveData
import app.extensions.setSafeClickListener
import app.extensions.showButtonDialog
import app.extensions.showDialog
import app.extensions.showErrorDialog
import app.ui.binding.GoogleSignInBinding
import cz.talsator.monitoring.databinding.MergeRegisterInputsBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.helpers.GoogleCredentialHelper
import cz.talsator.monitoring.ui.dialogs.LoginSuccessDialog
import cz.talsator.monitoring.ui.dialogs.RegisterSuccessDialog
import cz.talsator.monitoring.ui.settings.account.AccountActivity
import cz.talsator.monitoring.ui.settings.account.AccountVM.AccountMode
import cz.talsator.monitoring.ui.settings.account.AccountVM.AccountState
import timber.log.Timber

class RegisterFragment : BaseAccountFragment<GoogleSignInBinding>() {


    private lateinit var mergeRegisterInputs: MergeRegisterInputsBinding

    /**
     * Mirrors accountVm.isFreeUser for LoginSuccessDialog; it is false until the request at the
     * end of onViewCreated delivers a value.
     */
    private var isFreeUser: Boolean = false

    private fun handleAccountState(state: AccountState) {
        // Called before the result handling so the overlay is hidden once a result or error state
        // arrives.
        updateProgress(state)

        withBinding {
            when (state) {
                is AccountState.Logged -> {
                    logEvent("login", "email")
                    showDialog(LoginSuccessDialog(isFreeUser))
                }

                is AccountState.LoggedViaGoogle -> {
                    logEvent("login", "google")
                    showDialog(LoginSuccessDialog(isFreeUser))
                }

                is AccountState.Registered -> {
                    logEvent("sign_up", "email")
                    showDialog(RegisterSuccessDialog())
                }

                AccountState.RegistrationError -> {
                    logEvent("registration_unsuccessful")
                    showErrorDialog(messageRes = R.string.error_registration)
                }

                // The retry submits the registration again with whatever the fields hold at that
                // moment.
                AccountState.NoInternetError -> {
                    showButtonDialog {
                        submitRegistration()
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * Sends email, password, confirmation, the trial flag and the agreement checkbox to the view
     * model, which is expected to validate them.
     */
    private fun submitRegistration() {
        resetActivityState()
        // The safe cast gives null when the fragment is detached or its host is some other
        // activity, and the trial flag then falls back to false.
        val accountActivity = activity as? AccountActivity

        accountVm.registerEmail(mergeRegisterInputs.inputEmail.getTextString(),
            mergeRegisterInputs.inputPassword.getTextString(),
            mergeRegisterInputs.inputConfirmPassword.getTextString(),
            accountActivity?.isIsTrialUser ?: false,
            mergeRegisterInputs.agreement.isChecked)
    }

    private fun updateProgress(state: AccountState) {
        val loggingViaEmail = state == AccountState.LoggingViaEmail
        val registeringEmail = state == AccountState.Registering
        val loggingViaGoogle = state == AccountState.LoggingViaGoogle

        // For example, Registering gives data_registering with loading true, while
        // RegistrationError gives null with loading false.
        val title = if (loggingViaEmail)
        {
            R.string.data_logging
        } else if (registeringEmail)
        {
            R.string.data_registering
        } else if (loggingViaGoogle)
        {
            R.string.data_logging_google
        } else
        {
            null
        }

        loading(registeringEmail || loggingViaGoogle || loggingViaEmail, title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The login screen's layout with the register inputs in place of the login ones (one view per id).
        val binding = GoogleSignInBinding.bind(inflater.inflate(R.layout.google_sign_up, container, false))
        // The sign-up terms text is passed here in place of the login screen's terms text.
        val layout = setupLoadingView(binding, R.string.sign_up_tos)
        mergeRegisterInputs = MergeRegisterInputsBinding.bind(layout.rootView)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built before the click listeners, so googleSignView always finds it set. A saved account
        // logs in through loginEmail with the agreement passed as false.
        googleHelper = GoogleCredentialHelper(requireActivity(), onToken = {
            accountVm.loginGoogle(it)
        }, onAccount = {username, password ->
            accountVm.loginEmail(username, password, false)
        }, onError = {
            Logging.logError(RegisterFragment::class.java.simpleName, "On view created failed due to $it")
            showErrorDialog(messageRes = R.string.error_google_login_general)
        })

        withBinding {
            // Each value the view model sends toggles the group again, so the group appears again
            // when the flag turns false.
            observeLiveData(accountVm.isUserRegistered) {
                Timber.d("Free user: $it")
                // Free users don't see the login part
                this.group.isGone = it
            }

            this.googleSignView.setOnClickListener {
                googleHelper.signIn()
            }

            this.underlinedButton.setOnClickListener {
                navigateToMode(AccountMode.LOGIN)
            }
        }

        observeLiveData(accountVm.emailState) {
            this.observeEmailState(it, mergeRegisterInputs.inputEmailLayout)
        }

        observeLiveData(accountVm.passwordState) {
            // Both password layouts are passed, so one password state can mark the password and
            // the confirmation fields.
            this.observePasswordState(it, mergeRegisterInputs.inputPasswordLayout, mergeRegisterInputs.inputConfirmPasswordLayout)
        }

        // Both password fields get the same masking, so the two entries look alike.
        mergeRegisterInputs.inputPassword.applyPasswordTransformation()
        mergeRegisterInputs.inputConfirmPassword.applyPasswordTransformation()

        mergeRegisterInputs.inputEmail.addAfterTextChangedListener {
            accountVm.validateEmail(mergeRegisterInputs.inputEmail.getTextString())
        }

        mergeRegisterInputs.inputPassword.addAfterTextChangedListener {
            accountVm.validatePassword(mergeRegisterInputs.inputPassword.getTextString())
        }

        // Done on the last field submits the registration, just like the register button.
        mergeRegisterInputs.inputConfirmPassword.doOnDoneButton {
            submitRegistration()
        }

        mergeRegisterInputs.register.setSafeClickListener {
            submitRegistration()
        }

        // Editing the confirmation checks both values together, while editing the password field
        // checks only the password.
        mergeRegisterInputs.inputConfirmPassword.addAfterTextChangedListener {
            accountVm.validatePassword(mergeRegisterInputs.inputPassword.getTextString(), mergeRegisterInputs.inputConfirmPassword.getTextString())
        }

        observeLiveData(accountVm.accountState) {
            this.handleAccountState(it)
        }

        observeLiveData(accountVm.isFreeUser) {
            this.isFreeUser = it
        }

        // These requests come after all observers are attached, so their results update the group
        // and isFreeUser.
        accountVm.isUserRegistered()
        accountVm.isFreeUser()
    }
}
