/*
 * Lets the user change a password on the Register layout. The button sends the current, new and
 * confirmation fields to AccountViewModel, and a progress bar shows while the request runs. The
 * result the view model publishes drives the rest of the UI: the observer hides the progress bar,
 * puts an error text on the field the result points to, and shows the same message as a toast.
 * Each of the three fields also gets its own text watcher, built with this fragment.
 */
package cz.talsator.annie2.account

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import cz.talsator.annie2.base.BaseFragment
import cz.talsator.annie2.inputText
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class ChangePasswordFragment : BaseFragment(LoginLayoutIds.Register) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only NullPointerException is caught here. The fields are passed in the order current
        // (PW), new (PW1) and confirmation (PW2), which is the same order the result cases map
        // back to.
        requireView().findViewById<MaterialButton>(LoginViewIds.SignUp)
            .setOnClickListener {
                try {
                    // The progress bar is made visible before the call. Only the result observer
                    // below hides it again.
                    requireView().findViewById<ProgressBar>(
                        LoginViewIds.Loading
                    ).visibility =
                        View.VISIBLE
                    viewModel.changePassword(
                        requireView().findViewById<TextInputLayout>(
                            LoginViewIds.PW
                        ).inputText(),
                        requireView().findViewById<TextInputLayout>(
                            LoginViewIds.PW1
                        ).inputText(),
                        requireView().findViewById<TextInputLayout>(
                            LoginViewIds.PW2
                        ).inputText()
                    )
                } catch (e: NullPointerException) {
                    Timber.m(e)
                }
            }

        // The safe call skips attaching a watcher when the layout holds no EditText.
        requireView().findViewById<TextInputLayout>(LoginViewIds.PW).editText?.addTextChangedListener(
            PasswordWatcher(this)
        )
        requireView().findViewById<TextInputLayout>(LoginViewIds.PW1).editText?.addTextChangedListener(NewPasswordWatcher(this))
        requireView().findViewById<TextInputLayout>(LoginViewIds.PW2).editText?.addTextChangedListener(
            ConfirmPasswordWatcher(this)
        )

        // Observing with viewLifecycleOwner ends the subscription when the fragment's view is
        // destroyed, so a recreated view does not stack a second observer.
        viewModel.changePasswordResult().observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ProgressBar>(LoginViewIds.Loading).visibility =
                View.GONE
            // content is a string resource id that serves as both the field error and the toast.
            // For example, SHORT_NEW_PASSWORD marks PW1 with ERROR_SHORT_PASSWORD and toasts the
            // same text.
            val content = when (it) {
                // All three empty-field cases use the ERROR_EMPTY_PASSWORD text and differ only in
                // which field is marked.
                ChangePasswordResult.EMPTY_PASSWORD -> {
                    val temp = AccountIcons.ERROR_EMPTY_PASSWORD
                    requireView().findViewById<TextInputLayout>(LoginViewIds.PW)
                        .error = this.getString(temp)
                    temp
                }
                ChangePasswordResult.EMPTY_NEW_PASSWORD -> {
                    val temp = AccountIcons.ERROR_EMPTY_PASSWORD
                    requireView().findViewById<TextInputLayout>(LoginViewIds.PW1)
                        .error = this.getString(temp)
                    temp
                }
                ChangePasswordResult.EMPTY_CONFIRM_PASSWORD -> {
                    val temp = AccountIcons.ERROR_EMPTY_PASSWORD
                    requireView().findViewById<TextInputLayout>(LoginViewIds.PW2)
                        .error = this.getString(temp)
                    temp
                }
                ChangePasswordResult.SHORT_PASSWORD -> {
                    val temp = AccountIcons.ERROR_SHORT_PASSWORD
                    requireView().findViewById<TextInputLayout>(LoginViewIds.PW)
                        .error = this.getString(temp)
                    temp
                }
                ChangePasswordResult.SHORT_NEW_PASSWORD -> {
                    val temp = AccountIcons.ERROR_SHORT_PASSWORD
                    requireView().findViewById<TextInputLayout>(LoginViewIds.PW1)
                        .error = this.getString(temp)
                    temp
                }
                ChangePasswordResult.SHORT_CONFIRM_PASSWORD -> {
                    val temp = AccountIcons.ERROR_SHORT_PASSWORD
                    requireView().findViewById<TextInputLayout>(LoginViewIds.PW2)
                        .error = this.getString(temp)
                    temp
                }
                // On success no field error is set. The nav call runs and the toast shows
                // SIGNED_UP.
                ChangePasswordResult.SUCCESS -> {
                    findNavController().y()
                    AccountIcons.SIGNED_UP
                }
                ChangePasswordResult.WRONG_PASSWORD -> {
                    val temp = AccountIcons.ERROR_WRONG_PASSWORD
                    requireView().findViewById<TextInputLayout>(LoginViewIds.PW)
                        .error = this.getString(temp)
                    temp
                }
                // A mismatch puts the same message on both the new and the confirmation fields.
                ChangePasswordResult.WRONG_CONFIRMATION -> {
                    val temp = AccountIcons.ERROR_WRONG_CONFIRMATION
                    requireView().findViewById<TextInputLayout>(LoginViewIds.PW2)
                        .error = this.getString(temp)
                    requireView().findViewById<TextInputLayout>(LoginViewIds.PW1)
                        .error = this.getString(temp)
                    temp
                }

                // A null result and any value not listed above both fall back to NETWORK_ERROR.
                null -> AccountIcons.NETWORK_ERROR
                else -> AccountIcons.NETWORK_ERROR
            }
            // makeText receives the resource id directly, so the toast text comes from resources.
            Toast.makeText(requireActivity(), content, Toast.LENGTH_LONG)
                .show()
        })
    }

    /**
     * Koin resolves this lazily on first use, so declaring it after onViewCreated works. The
     * instance is scoped to this fragment.
     */
    private val viewModel by viewModel<AccountViewModel>()
}
