/*
 * Login screen that checks the email and password fields, passes valid credentials to the view
 * model and reacts to what the model reports back. Setup runs once the view exists. It attaches
 * listeners first and then observes the view model's loading and login-result live data against
 * the view lifecycle. A tap on the login button runs onLoginConfirmed in a coroutine, and only
 * when both fields pass does it call submitLogin. The outcome later arrives through
 * handleLoginResult, which navigates home, clears errors or shows a failure. The loading flag from
 * the view model toggles a progress bar and the main button.
 */
package cz.talsator.annie2.login

import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import app.log.AppLog
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.android.material.textview.MaterialTextView
import cz.talsator.annie2.BaseFragment
import cz.talsator.annie2.FormUtils
import cz.talsator.annie2.LoginResult
import cz.talsator.annie2.account.AccountIcons
import cz.talsator.annie2.account.LoginIntegerIds
import cz.talsator.annie2.account.LoginLayoutIds
import cz.talsator.annie2.account.LoginViewIds
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.findNavController
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The layout id goes to the base constructor, and viewModel overrides a base member that Koin
 * supplies lazily.
 */
class LoginFragment : BaseFragment(LoginLayoutIds.fragment_login) {

    override val viewModel: LoginViewModel by viewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Setting paintFlags replaces any flags already on these text links rather than adding to
        // them.
        requireView().findViewById<MaterialTextView>(LoginViewIds.forgot_password ).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        requireView().findViewById<MaterialTextView>(LoginViewIds.register ).paintFlags = Paint.UNDERLINE_TEXT_FLAG
        setupListeners()
        setupObservers()
    }

    private fun setupListeners() {
        // If editText is null, the field is left without a watcher or focus listener and nothing
        // fails.
        requireView().findViewById<TextInputLayout>(LoginViewIds.email).let { layout ->
            layout.editText?.apply {
                addTextChangedListener(EmailTextWatcher(this@LoginFragment))
                onFocusChangeListener = EmailFocusListener(this@LoginFragment)
            }
        }

        requireView().findViewById<TextInputLayout>(LoginViewIds.password).let { layout ->
            layout.editText?.apply {
                addTextChangedListener(PasswordTextWatcher(this@LoginFragment))
                setOnEditorActionListener(PasswordEditorActionListener(this@LoginFragment))
            }
        }

        // The controller is fetched once and shared by the forgot-password and register handlers
        // below.
        val navController = NavHostFragment.findNavController(this)

        // The handler launches in the view lifecycle scope because onLoginConfirmed suspends, so
        // the coroutine is cancelled if the view is destroyed first.
        requireView().findViewById<MaterialButton>(LoginViewIds.login_button).setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                onLoginConfirmed()
            }
        }

        requireView().findViewById<MaterialButton>(LoginViewIds.alternate_login_button).setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                onAlternateLoginClicked()
            }
        }

        requireView().findViewById<MaterialButton>(LoginViewIds.secondary_login_button).setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                onSecondaryLoginClicked()
            }
        }

        requireView().findViewById<MaterialTextView>(LoginViewIds.forgot_password).setOnClickListener(
            ForgotPasswordClickListener(navController)
        )

        requireView().findViewById<MaterialTextView>(LoginViewIds.register).setOnClickListener(
            RegisterClickListener(navController)
        )
    }

    /**
     * These observers are bound to the view lifecycle, so they are dropped with the old view and
     * registered again for a recreated one.
     */
    private fun setupObservers() {
        viewModel.loading.observe(viewLifecycleOwner) { isLoading -> setLoading(isLoading) }

        viewModel.loginResult.observe(viewLifecycleOwner) { result -> handleLoginResult(result) }
    }

    override suspend fun onLoginConfirmed() {
        val emailInput = requireView().findViewById<TextInputLayout>(LoginViewIds.email)
        val passwordInput = requireView().findViewById<TextInputLayout>(LoginViewIds.password)
        val email = FormUtils.getText(emailInput)
        val password = FormUtils.getText(passwordInput)
        // Both checks run before the if, so each field gets its own error state even when the
        // other one fails.
        val emailValid = validateEmail(email)
        val passwordValid = validatePassword(password)

        if (emailValid && passwordValid)
        {
            viewModel.submitLogin(email, password)
            // After submitting, focus moves back to the email edit text, and the error states
            // below are still refreshed in the same call.
            focusEditText(requireView().findViewById<TextInputEditText>(LoginViewIds.et_email))
        }

        // Error state is applied on every attempt, whether or not it is valid, so a field that now
        // passes has its earlier error replaced.
        val emailErrorText = getString(AccountIcons.incorrect_entry_email)
        FormUtils.setValid(emailInput, emailValid, emailErrorText)

        val passwordErrorText = getString(AccountIcons.incorrect_entry_too_short)
        // The minimum-length integer resource fills the placeholder in the too-short message, so a
        // resource value of 8 puts 8 into the text.
        val passwordFormatted = String.format(passwordErrorText, resources.getInteger(LoginIntegerIds.password_min_length))
        FormUtils.setValid(passwordInput, passwordValid, passwordFormatted)
    }

    private fun handleLoginResult(loginResult: LoginResult) {
        when (loginResult) {
            LoginResult.VALID -> {
                val navController = findNavController()
                // Popping up to the current destination inclusively removes the login screen from
                // the back stack, so pressing back on home does not return here.
                navController.navigate(
                    LoginNavigation.actions.toHome(),
                    NavOptions.Builder().setPopUpTo(navController.currentDestination!!.id, true).build()
                )
                viewModel.resetResult()
            }
            LoginResult.NOTHING -> {
                // A NOTHING result only resets both fields to valid and leaves navigation alone.
                clearErrors()
            }
            else -> {
                showLoginFailure(loginResult)
            }
        }
        viewModel.resetResult()
    }

    private fun clearErrors() {
        val emailInput = requireView().findViewById<TextInputLayout>(LoginViewIds.email)
        FormUtils.setValid(emailInput, true)
        val passwordInput = requireView().findViewById<TextInputLayout>(LoginViewIds.password)
        FormUtils.setValid(passwordInput, true)
    }

    /**
     * Every result other than VALID or NOTHING arrives here. Both fields get the same messages
     * that local validation uses, and the error destination receives the 401 error string
     * whichever failure it was.
     */
    private fun showLoginFailure(result: LoginResult) {
        AppLog.d("onLoginFailure(): " + result.name)
        val emailInput = requireView().findViewById<TextInputLayout>(LoginViewIds.email)
        FormUtils.setValid(emailInput, false, getString(AccountIcons.incorrect_entry_email))
        val passwordInput = requireView().findViewById<TextInputLayout>(LoginViewIds.password)
        val passwordError = String.format(
            getString(AccountIcons.incorrect_entry_too_short),
            resources.getInteger(LoginIntegerIds.password_min_length)
        )
        FormUtils.setValid(passwordInput, false, passwordError)
        findNavController().navigate(LoginNavigation.actions.toError(getString(AccountIcons.apiErrorCode_401)))
    }

    /**
     * Only the main login button is disabled while loading, so the alternate and secondary buttons
     * stay clickable.
     */
    protected fun setLoading(isLoading: Boolean) {
        requireView().findViewById<ProgressBar>(LoginViewIds.loading).visibility = if (isLoading) View.VISIBLE else View.GONE
        requireView().findViewById<MaterialButton>(LoginViewIds.login_button).isEnabled = !isLoading
    }
}
