/*
 * Lets the user change the account password. Text listeners send the new and confirm values to
 * AccountVM for live validation, and the Done key or the button submits the old and new passwords.
 * The view model answers through two LiveData streams. passwordState is shown as field errors by
 * the base class, and accountState drives the loading overlay and the result dialogs.
 */
package cz.talsator.monitoring.ui.settings.account.fragments

import app.extensions.addAfterTextChangedListener
import app.extensions.doOnDoneButton
import app.extensions.getTextString
import app.extensions.observeLiveData
import app.extensions.showErrorDialog
import app.extensions.showSuccessDialog
import app.extensions.showButtonDialog
import cz.talsator.monitoring.databinding.FragmentChangePasswordBinding
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.settings.account.AccountVM

class ChangePasswordFragment : BaseAccountFragment<FragmentChangePasswordBinding>() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = FragmentChangePasswordBinding.inflate(inflater, container, false)
        // setupLoadingView wraps the inflated binding with the loading view and the
        // change_password title, and its result becomes the fragment's root view.
        return setupLoadingView(view, R.string.change_password)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        withBinding {
            observeLiveData(accountVm.accountState, ::renderAccountState)

            observeLiveData(accountVm.passwordState) {
                observePasswordState(it, inputNewPasswordLayout, inputConfirmNewPasswordLayout)
            }

            inputConfirmNewPassword.doOnDoneButton { submitPasswordChange() }
            changePassword.setOnClickListener { submitPasswordChange() }

            // Edits to the new password validate that value alone. The pair is passed only when
            // the confirm field below changes.
            inputPassword.addAfterTextChangedListener {
                accountVm.validatePassword(inputPassword.getTextString())
            }

            inputConfirmNewPassword.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

                override fun afterTextChanged(s: Editable?) {
                    accountVm.validatePassword(inputPassword.getTextString(), inputConfirmNewPassword.getTextString())
                }
            })
        }
    }

    private fun submitPasswordChange() {
        // This runs before every submit, including the retry from the no-internet dialog. Only the
        // old and new passwords are sent, never the confirm value.
        resetActivityState()
        withBinding { accountVm.passwordChange(inputOldPassword.getTextString(), inputPassword.getTextString()) }
    }

    private fun renderAccountState(state: AccountVM.AccountState) {
        // The overlay shows only while the state is ChangingPassword, and every other state hides
        // it. ChangedPassword, ChangePasswordError and NoInternetError each open one dialog, and
        // other states open none. The retry button submits again and reads the current field
        // values.
        loading(state == AccountVM.AccountState.ChangingPassword, R.string.apply_change)
        when {
            state == AccountVM.AccountState.ChangedPassword -> showSuccessDialog(messageRes = R.string.password_changed)
            state == AccountVM.AccountState.ChangePasswordError -> showErrorDialog(messageRes = R.string.failed_update_password)
            state == AccountVM.AccountState.NoInternetError -> showButtonDialog { submitPasswordChange() }
        }
    }
}
