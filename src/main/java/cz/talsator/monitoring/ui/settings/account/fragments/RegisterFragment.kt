package cz.talsator.monitoring.ui.settings.account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isGone
import app.extensions.addAfterTextChangedListener
import app.extensions.applyPasswordTransformation
import app.extensions.doOnDoneButton
import extensions.getText2
import app.extensions.observeLiveData
import app.extensions.setSafeClickListener
import app.extensions.showButtonDialog
import app.extensions.showDialog
import app.extensions.showErrorDialog
import app.ui.binding.GoogleSignInBinding
import app.ui.binding.LoginFormBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.helpers.GoogleCredentialHelper
import cz.talsator.monitoring.ui.dialogs.LoginSuccessDialog
import cz.talsator.monitoring.ui.dialogs.RegisterSuccessDialog
import cz.talsator.monitoring.ui.settings.account.AccountActivity
import cz.talsator.monitoring.ui.settings.account.AccountVM.AccountMode
import cz.talsator.monitoring.ui.settings.account.AccountVM.AccountState
import timber.log.Timber

/**
 * Registration screen. It also accepts email and Google login results, because it handles Logged
 * states too.
 */
class RegisterFragment : BaseAccountFragment<GoogleSignInBinding>() {


    private lateinit var mergeRegisterInputs: LoginFormBinding

    private var isFreeUser: Boolean = false

    private fun handleAccountState(state: AccountState) {
        updateProgress(state)

        withBinding {
            when (state) {
                is AccountState.Logged -> {
                    logEventWithMethod("login", "email")
                    showDialog(LoginSuccessDialog(isFreeUser))
                }

                is AccountState.LoggedViaGoogle -> {
                    logEventWithMethod("login", "google")
                    showDialog(LoginSuccessDialog(isFreeUser))
                }

                is AccountState.Registered -> {
                    logEventWithMethod("sign_up", "email")
                    showDialog(RegisterSuccessDialog())
                }

                AccountState.RegistrationError -> {
                    logEvent("registration_unsuccessful")
                    showErrorDialog(R.string.error_registration)
                }

                // The retry resubmits the registration with the current field contents.
                AccountState.NoInternetError -> {
                    showButtonDialog {
                        submitRegistration()
                    }
                }

                else -> {}
            }
        }
    }

    private fun submitRegistration() {
        resetActivityState()
        // If the host is not an AccountActivity, the trial flag falls back to false.
        val accountActivity = activity as? AccountActivity

        accountVm.register(getText2(mergeRegisterInputs.inputEmail),
            getText2(mergeRegisterInputs.inputPassword),
            getText2(mergeRegisterInputs.inputConfirmPassword),
            accountActivity?.isTrialUser ?: false,
            mergeRegisterInputs.checkBox.isChecked)
    }

    private fun updateProgress(state: AccountState) {
        val loggingViaEmail = state == AccountState.LoggingViaEmail
        val registeringEmail = state == AccountState.Registering
        val loggingViaGoogle = state == AccountState.LoggingViaGoogle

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

        // Covers registering as well as both login routes, because this screen can start any of
        // them.
        setLoading(registeringEmail || loggingViaGoogle || loggingViaEmail, title)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = GoogleSignInBinding.inflate(inflater, container, false)
        val layout = setupLoadingView(binding, R.string.sign_up_tos)
        mergeRegisterInputs = LoginFormBinding.bind(layout.rootView)
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Created before the click listener that uses it.
        googleHelper = GoogleCredentialHelper(requireActivity(), onTokenValidated = {
            accountVm.loginWithGoogleToken(it)
        }, onPasswordValidated = {username, password ->
            accountVm.login(username, password, false)
        }, onError = {
            Logging.logError(RegisterFragment::class.java.simpleName, "On view created failed due to $it")
            showErrorDialog(R.string.error_google_login_general)
        })

        withBinding {
            // This uses freeUserFlag, which is separate from the freeUserState observed below for
            // the success dialog.
            observeLiveData(accountVm.freeUserFlag()) {
                Timber.d("Free user: $it")
                // Free users don't see the login part
                this.groupLoginPart.isGone = it
            }

            this.googleSignView.setOnClickListener {
                googleHelper.signIn()
            }

            this.underlinedButton.setOnClickListener {
                navigateToMode(AccountMode.LOGIN)
            }
        }

        observeLiveData(accountVm.emailState()) {
            this.observeEmailState(it, mergeRegisterInputs.inputEmailLayout)
        }

        observeLiveData(accountVm.passwordState()) {
            // Password state is shown on both the password layout and the confirm layout.
            this.bindPasswordState(it, mergeRegisterInputs.inputPasswordLayout, mergeRegisterInputs.inputConfirmPasswordLayout)
        }

        mergeRegisterInputs.inputPassword.applyPasswordTransformation()
        mergeRegisterInputs.inputConfirmPassword.applyPasswordTransformation()

        mergeRegisterInputs.inputEmail.addAfterTextChangedListener {
            accountVm.updateEmail(getText2(mergeRegisterInputs.inputEmail))
        }

        mergeRegisterInputs.inputPassword.addAfterTextChangedListener {
            accountVm.updatePassword(getText2(mergeRegisterInputs.inputPassword))
        }

        // The keyboard Done action on the last field submits, like the register button.
        mergeRegisterInputs.inputConfirmPassword.doOnDoneButton {
            submitRegistration()
        }

        mergeRegisterInputs.register.setSafeClickListener {
            submitRegistration()
        }

        // Both values are sent so they can be compared. Edits to the first password field only
        // call updatePassword.
        mergeRegisterInputs.inputConfirmPassword.addAfterTextChangedListener {
            accountVm.updatePasswords(getText2(mergeRegisterInputs.inputPassword), getText2(mergeRegisterInputs.inputConfirmPassword))
        }

        observeLiveData(accountVm.accountState()) {
            this.handleAccountState(it)
        }

        observeLiveData(accountVm.freeUserState()) {
            this.isFreeUser = it
        }

        // These run after every observer is attached, each time the view is created.
        accountVm.loadAccountStatus()
        accountVm.refreshFreeUser()
    }
}
