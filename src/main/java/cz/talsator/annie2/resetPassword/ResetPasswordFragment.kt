/*
 * Password-reset screen: the reset button runs onResetConfirmed in the view lifecycle scope, and a
 * watcher reacts to edits of the email field. onResetConfirmed checks the email against Android's
 * EMAIL_ADDRESS pattern and calls the view model's resetPassword only for a valid address. A g_2
 * result navigates to the result screen with a change-password message, and an e_2 result
 * navigates to the error screen. The field error is set on every call, and the loading indicator
 * is hidden when the method finishes normally.
 */
package cz.talsator.annie2.resetPassword

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import cz.talsator.annie2.FormUtils
import cz.talsator.annie2.account.AccountIcons
import cz.talsator.annie2.account.LoginLayoutIds
import cz.talsator.annie2.account.LoginViewIds
import cz.talsator.annie2.base.BaseFormFragment
import g.b.e_2
import g.b.g_2
import g.b.h_2
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class ResetPasswordFragment : BaseFormFragment(LoginLayoutIds.fragment_reset_password) {
    private val viewModel: ResetPasswordViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<MaterialButton>(LoginViewIds.reset_button).setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                onResetConfirmed()
            }
        }
        // When the layout has no edit text, no watcher is added.
        requireView().findViewById<TextInputLayout>(LoginViewIds.email).apply {
            editText?.addTextChangedListener(ResetEmailWatcher(this@ResetPasswordFragment))
        }
    }

    /**
     * matches() tests the whole input, so an empty string or one with extra surrounding text
     * fails.
     */
    private fun isEmailValid(email: CharSequence): Boolean =
        android.util.Patterns.EMAIL_ADDRESS.matcher(
            email
        ).matches()

    protected suspend fun onResetConfirmed() {
        val email = FormUtils.getFieldText(requireView().findViewById<TextInputLayout>(LoginViewIds.email))
        val isEmailValid = isEmailValid(email)
        // Result stays null for an invalid email, so no request is made and no navigation happens;
        // only the field error is shown.
        var result: h_2<*, *>? = null
        if (isEmailValid) {
            result = viewModel.resetPassword(
                FormUtils.getFieldText(requireView().findViewById<TextInputLayout>(LoginViewIds.email))
            )
            focusField(requireView().findViewById<TextInputEditText>(LoginViewIds.et_email))
        }
        FormUtils.setFieldError(
            requireView().findViewById<TextInputLayout>(LoginViewIds.email), isEmailValid, getString(AccountIcons.incorrect_email)
        )
        // Any result type other than g_2 or e_2 throws NoWhenBranchMatchedException, which also
        // skips hiding the loading indicator.
        result?.let { result ->
            when (result) {
                is g_2 -> {
                    findNavController()
                        .navigate(
                            ResetPasswordFragmentDirections
                                .actionResetPasswordToResult(
                                    getString(AccountIcons.result_change_password_message)
                                )
                        )
                }
                is e_2 -> {
                    findNavController()
                        .navigate(
                            ResetPasswordFragmentDirections
                                .actionResetPasswordToError(
                                    getString(AccountIcons.apiErrorCode_39)
                                )
                        )
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }
        // This runs after navigation too, and also when validation failed and no request was sent.
        requireView().findViewById<ProgressBar>(LoginViewIds.loading).visibility = View.GONE
    }
}
