/*
 * Registration screen: it wires text watchers onto the email and password fields, plus three
 * buttons for registering, checking the email and checking password strength. submitRegistration
 * reads and validates the three fields and calls login only when every check passes. HTTP failures
 * become an API error dialog carrying the request id, and I/O failures become a network error
 * dialog. The view model's loading LiveData shows the progress bar and disables the register
 * button while it is true.
 */
package cz.talsator.annie2.register

import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import cz.talsator.annie2.BaseFragment
import cz.talsator.annie2.FormUtils
import cz.talsator.annie2.account.AccountDefaults
import cz.talsator.annie2.account.AccountIcons
import cz.talsator.annie2.account.LoginIntegerIds
import cz.talsator.annie2.account.LoginLayoutIds
import cz.talsator.annie2.account.LoginViewIds
import cz.talsator.annie2.error.ApiErrorDialog
import cz.talsator.annie2.error.ErrorDialog
import cz.talsator.annie2.login.LoginType
import cz.talsator.annie2.rest.annie2.model.Error
import com.google.gson.Gson
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel
import retrofit2.HttpException
import timber.log.Timber
import java.io.IOException

@Suppress("TooManyFunctions")
class RegisterFragment :
    BaseFragment(
        LoginLayoutIds.fragment_register
    ) {
    /**
     * This overrides the view model declared by BaseFragment, and Koin resolves it lazily on first
     * access.
     */
    override val viewModel: RegisterViewModel by viewModel()

    @Suppress("LongMethod")
    private fun setupListeners() {
        val emailTextfield =
            requireView().findViewById<TextInputLayout>(LoginViewIds.email)
        // editText is nullable on TextInputLayout, so the watcher and focus listener are attached
        // only when the layout holds an edit text.
        emailTextfield.editText?.apply {
            addTextChangedListener(EmailWatcher(this@RegisterFragment))
            onFocusChangeListener = EmailFocusListener(this@RegisterFragment)
        }
        val passwordTextfield =
            requireView().findViewById<TextInputLayout>(LoginViewIds.password)
        passwordTextfield.editText?.apply {
            addTextChangedListener(PasswordWatcher(this@RegisterFragment))
        }
        val confirmPasswordTextfield =
            requireView().findViewById<TextInputLayout>(LoginViewIds.confirm_password)
        confirmPasswordTextfield.editText?.apply {
            addTextChangedListener(ConfirmPasswordWatcher(this@RegisterFragment))
        }

        // Each button runs its suspend work in the view lifecycle scope, so a call still in
        // progress is cancelled when the fragment's view is destroyed.
        requireView().findViewById<MaterialButton>(LoginViewIds.register_button).setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                submitRegistration()
            }
        }
        requireView().findViewById<MaterialButton>(LoginViewIds.email_check_button).setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                checkEmailAvailable()
            }
        }
        requireView().findViewById<MaterialButton>(LoginViewIds.password_check_button).setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                checkPasswordStrength()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        // Because the observer is tied to viewLifecycleOwner, showLoading is not called once the
        // view is gone.
        viewModel.loading().observe(viewLifecycleOwner, Observer { isLoading ->
            showLoading(isLoading)
        })
    }

    @Suppress("LongMethod", "NestedBlockDepth")
    override suspend fun submitRegistration() {
        // With a null editText, the chain produces the text "null", so the field fails validation
        // instead of throwing.
        val email = requireView().findViewById<TextInputLayout>(LoginViewIds.email).editText?.text.toString()
        val password = requireView().findViewById<TextInputLayout>(LoginViewIds.password).editText?.text.toString()
        val confirmPassword =
            requireView().findViewById<TextInputLayout>(LoginViewIds.confirm_password).editText?.text.toString()
        val isEmailValid = isEmailValid(email)
        val isPasswordValid = isPasswordValid(password)
        // Confirmation passes only when the password is itself valid and both strings are exactly
        // equal, so "abc12345" against "abc1234" fails.
        val isConfirmPasswordValid = isPasswordValid && password == confirmPassword
        // Here the minimum length only fills the too-short messages and picks the confirm-field
        // message below.
        val minPasswordLength = resources.getInteger(LoginIntegerIds.min_password_length)

        if (isEmailValid && isPasswordValid && isConfirmPasswordValid) {
            val fragmentManager = childFragmentManager
            @Suppress("MaxLineLength")
            try {
                // Inside the try, these shadow the outer email and password and are read again
                // through FormUtils.getFieldText for the login call.
                val email = FormUtils.getFieldText(requireView().findViewById<TextInputLayout>(LoginViewIds.email))
                val password = FormUtils.getFieldText(requireView().findViewById<TextInputLayout>(LoginViewIds.password))

                login(email, password, null, LoginType.EMAIL, null, false, false)
            } catch (e: HttpException) {
                // HTTP error response: attach the request id to crash reports and show the server's error
                val requestId = e.b()?.g()?.z()?.d("x-request-id")
                // The request id becomes a Crashlytics custom key only when a value was found.
                requestId?.let {
                    FirebaseCrashlytics.getInstance().setCustomKey("x-request-id", it)
                }
                // Parsing the error body into Error is best-effort. Any failure is logged and
                // leaves error null, and the dialog is still shown.
                val error = try {
                    val converter = get<Gson>()

                    converter.l(
                        e.b()?.d()?.j(),
                        Error::class.java
                    )
                } catch (e: Throwable) {
                    Timber.m(e)
                    null
                }
                // The dialog uses the childFragmentManager captured before the try, with a null
                // tag.
                ApiErrorDialog(requestId, error).show(fragmentManager, null)
                Timber.m(e)
            } catch (e: IOException) {
                Timber.m(e)
                ErrorDialog(
                    AccountIcons.network_error_title,
                    AccountDefaults.network_error_image
                )
                    .show(fragmentManager, null)
            }
            // Focus returns to the email field after login returns or after either caught
            // exception; any other exception skips this and the field errors below.
            focusField(requireView().findViewById<TextInputEditText>(LoginViewIds.et_email))
        }
        // These three calls run on every submission, including after the login branch, and each
        // validity flag decides that field's error state.
        FormUtils.setFieldError(
            requireView().findViewById<TextInputLayout>(LoginViewIds.email), isEmailValid, getString(AccountIcons.incorrect_email)
        )
        FormUtils.setFieldError(
            requireView().findViewById<TextInputLayout>(LoginViewIds.password),
            isPasswordValid,
            String.format(getString(AccountIcons.incorrect_entry_too_short), minPasswordLength)
        )
        FormUtils.setFieldError(
            requireView().findViewById<TextInputLayout>(LoginViewIds.confirm_password), isConfirmPasswordValid,
            when {
                // The confirm message is chosen by length: with a minimum of 8, a 5-character
                // entry gets the too-short text, while an 8-character mismatch gets the
                // passwords-differ text.
                confirmPassword.length < minPasswordLength ->
                    String.format(getString(AccountIcons.incorrect_entry_too_short), minPasswordLength)
                else -> getString(AccountIcons.error_message_passwords)
            }
        )
    }

    /**
     * Disabling the register button while loading stops that button from starting another
     * submission until loading ends.
     */
    protected fun showLoading(isLoading: Boolean) {
        val progressBarVisibility = when {
            isLoading -> View.VISIBLE
            else -> View.GONE
        }
        requireView().findViewById<ProgressBar>(LoginViewIds.loading).visibility = progressBarVisibility
        requireView().findViewById<MaterialButton>(LoginViewIds.register_button).isEnabled = !isLoading
    }
}
