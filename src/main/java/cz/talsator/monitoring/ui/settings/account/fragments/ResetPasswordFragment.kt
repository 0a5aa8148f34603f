/*
 * Lets the user request a password reset by email and shows the result, which is held in the
 * shared account view model. Each edit of the email field is validated through accountVm, and the
 * field's error state comes from observing emailState. The Done key and the button both go through
 * resetPassword. Results arrive as AccountState values, which renderState turns into a loading
 * overlay or a dialog.
 */
package cz.talsator.monitoring.ui.settings.account.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.extensions.addAfterTextChangedListener
import app.extensions.doOnDoneButton
import app.extensions.getTextString
import app.extensions.observeLiveData
import app.extensions.showButtonDialog
import app.extensions.showErrorDialog
import app.extensions.showSuccessDialog
import cz.talsator.monitoring.databinding.FragmentResetPasswordBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.settings.account.AccountVM.AccountState

class ResetPasswordFragment : BaseAccountFragment<FragmentResetPasswordBinding>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return setupLoadingView(FragmentResetPasswordBinding.inflate(inflater, container, false),
            R.string.password_reset_body
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData(accountVm.accountState, ::renderState)
        withBinding { bindViews(this) }
    }

    /**
     * Called for every account state. The overlay is shown only while ResettingPassword, so any
     * other state hides it, including states this screen otherwise ignores. Success and error each
     * show one dialog. NoInternetError offers a retry that repeats the whole request with the
     * email text present at the moment of the tap.
     */
    private fun renderState(accessState: AccountState) {
        loading(accessState is AccountState.ResettingPassword, R.string.loading)

        withBinding {
            when (accessState) {
                AccountState.ResetPassword -> showSuccessDialog(
                    messageRes = R.string.pwd_reset_success
                )
                AccountState.ResetPasswordError -> showErrorDialog(messageRes = R.string.failed_reset_password)
                AccountState.NoInternetError -> showButtonDialog(
                    action = { resetPassword() }
                )
                else -> {

                }
            }
        }
    }

    private fun bindViews(views: FragmentResetPasswordBinding) = with(views) {
        // observe email state
        observeLiveData(accountVm.emailState) {
            // show only email state
            observeEmailState(it, inputEmailLayout)
        }

        inputEmail.addAfterTextChangedListener {
            // update to verify email
            accountVm.validateEmail(inputEmail.getTextString())
        }

        inputEmail.doOnDoneButton {
            // reset password
            resetPassword()
        }

resetPassword.setOnClickListener {
            // reset password
            resetPassword()
        }
    }

    /**
     * Shared by the button, the Done key and the no-internet retry, so every path logs the same
     * event and resets the state before sending.
     */
    private fun resetPassword() {
        // log event reset password
        logEvent("password_reset_request")

        // clear error
        resetActivityState()

        // send password reset request
        withBinding { accountVm.passwordReset(inputEmail.getTextString()) }
    }

}
