/*
 * Base for the account fragments: it holds the AccountVM from Koin and turns its email and
 * password validation states into error text on the TextInputLayout fields it is given. Subclasses
 * observe the view model and pass each state and their own layouts to the observe helpers. They
 * call navigateToMode to have the hosting AccountActivity switch screens.
 */
package cz.talsator.monitoring.ui.settings.account.fragments

import app.extensions.clearError
import app.extensions.showErrorRes
import app.extensions.showFormattedError
import androidx.viewbinding.ViewBinding
import com.google.android.material.textfield.TextInputLayout
import cz.talsator.monitoring.R
import cz.talsator.monitoring.helpers.GoogleCredentialHelper
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.settings.account.AccountActivity
import cz.talsator.monitoring.ui.settings.account.AccountVM
import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseAccountFragment<Views : ViewBinding> : BaseFragment<Views>() {

    /**
     * Lateinit, so a subclass must assign it before any read, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var googleHelper: GoogleCredentialHelper
    protected val accountVm: AccountVM by viewModel()

    /**
     * Does nothing when the fragment is detached or hosted by another activity, because the as?
     * cast then yields null.
     */
    protected fun navigateToMode(mode: AccountVM.AccountMode) {
        (activity as? AccountActivity)?.showAccessFragment(mode)
    }

    protected fun observeEmailState(
        emailState: AccountVM.EmailState,
        inputEmailLayout: TextInputLayout
    ) {
        // The when covers all three EmailState values, so each state either sets or clears the one
        // email error.
        when (emailState) {
            AccountVM.EmailState.EmptyEmail -> inputEmailLayout.showErrorRes(R.string.invalid_email)
            AccountVM.EmailState.WrongFormat -> inputEmailLayout.showErrorRes(R.string.wrong_email_format)
            AccountVM.EmailState.Valid -> inputEmailLayout.clearError()
        }
    }

    protected fun observePasswordState(
        passwordState: AccountVM.PasswordState,
        inputPasswordLayout: TextInputLayout,
        inputConfirmPasswordLayout: TextInputLayout? = null
    ) {
        withBinding {
            // Valid clears both layouts. NotMatch writes only to the confirm layout, so it shows
            // nothing when no confirm layout is passed. TooLong and TooShort pass 50 and 8 as the
            // format argument of their messages.
            when (passwordState) {
                AccountVM.PasswordState.Valid -> {
                    inputConfirmPasswordLayout?.clearError()
                    inputPasswordLayout.clearError()
                }
                AccountVM.PasswordState.NotMatch -> {
                    inputConfirmPasswordLayout?.showErrorRes(R.string.confirm_password_not_match)
                }
                AccountVM.PasswordState.TooLong ->
                    inputPasswordLayout.showFormattedError(
                        R.string.password_too_long,
                        50
                    )
                AccountVM.PasswordState.TooShort ->
                    inputPasswordLayout.showFormattedError(
                        R.string.password_too_short,
                        8
                    )
            }
        }
    }

    companion object
}
