/*
 * Runs a bottom sheet where the user registers by email and password or signs in with Google
 * during a share flow. Each edit to an input calls an AccountVM validation method. The email,
 * password and account states that AccountVM publishes come back as field errors, a loading
 * overlay, dialogs or the sheet closing. A successful email registration is followed by an email
 * login with the returned credentials. Either logged-in state starts the activity-scoped ShareVM
 * and then dismisses the sheet.
 */
package cz.talsator.monitoring.ui.settings.subAccounts.share

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.google.android.material.textfield.TextInputLayout
import cz.talsator.monitoring.R
import cz.talsator.monitoring.helpers.GoogleCredentialHelper
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.dialogs.BaseExpandedBottomSheetDialogFragment
import cz.talsator.monitoring.ui.dialogs.ErrorDialog
import cz.talsator.monitoring.ui.settings.account.AccountActivity
import cz.talsator.monitoring.ui.settings.account.AccountVM
import cz.talsator.monitoring.ui.settings.account.AccountVM.AccountState
import cz.talsator.monitoring.ui.settings.account.AccountVM.EmailState
import cz.talsator.monitoring.ui.settings.account.AccountVM.PasswordState
import cz.talsator.monitoring.databinding.FragmentBottomSheetRegisterBinding
import cz.talsator.monitoring.databinding.MergeRegisterInputsBinding
import app.extensions.addAfterTextChangedListener
import app.extensions.applyPasswordTransformation
import app.extensions.clearError
import app.extensions.doOnDoneButton
import app.extensions.getTextString
import app.extensions.observeLiveData
import app.extensions.setSafeClickListener
import app.extensions.showNoInternetDialog
import app.extensions.showErrorRes
import app.extensions.showFormattedError
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BottomSheetRegisterFragment : BaseExpandedBottomSheetDialogFragment<FragmentBottomSheetRegisterBinding>() {

	/**
	 * accountVm belongs to this fragment only, while shareVm is taken from the host activity, so
	 * finishShareFlow calls onStart on the activity-wide instance.
	 */
	private val accountVm: AccountVM by viewModel()
	private val shareVm: ShareVM by activityViewModel()
	/**
	 * Assigned in onViewCreated after the Google button's listener is set but in the same
	 * synchronous call, so a click always finds it initialised.
	 */
	private lateinit var googleHelper: GoogleCredentialHelper
	/**
	 * Bound in onCreateView and never cleared here; withRegisterInputs silently skips its block
	 * while this is null.
	 */
	private var registerInputs: MergeRegisterInputsBinding? = null

	override fun getBackgroundResource() = R.drawable.bg_top_rounded_modal_corners

	/**
	 * Runs the block with the merged input binding as receiver, or does nothing if it has not been
	 * bound.
	 */
	private fun withRegisterInputs(block: MergeRegisterInputsBinding.() -> Unit) {
		registerInputs?.block()
	}

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		val binding = FragmentBottomSheetRegisterBinding.inflate(layoutInflater)
		val view = bindViewWithLoading(binding)
		// The merged input views are looked up inside the view returned by bindViewWithLoading
		// rather than through the main binding.
		registerInputs = MergeRegisterInputsBinding.bind(view)
		return view
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Buttons and inputs are wired first, then the Google helper is built, and last the title
		// text is set and the info label hidden.
		withBinding { bindButtons(this) }
		withRegisterInputs { bindRegisterInputs(this) }
		// A Google token goes to loginGoogle, returned email and password go to loginEmail, and
		// any error shows a generic ErrorDialog.
		googleHelper = GoogleCredentialHelper(
			requireActivity(),
			onToken = { this.onGoogleEmailReceived(it) },
			onAccount = { email, password ->
				onGoogleCredentialsReceived(email, password)
			},
			onError = { this.onGoogleError(it) },
		)
		withRegisterInputs { resetRegisterInfo(this) }
	}

	private fun bindRegisterInputs(views: MergeRegisterInputsBinding) {
		// isUserRegistered is called only after these observers exist, so the state it produces
		// reaches onAccountStateChanged.
		observeLiveData(accountVm.accountState, ::onAccountStateChanged)
		observeLiveData(accountVm.emailState, {
			onEmailStateChanged(views, it)
		})
		observeLiveData(
			accountVm.passwordState,
			{ onPasswordStateChanged(views, it) }
		)
		// The text passed to each listener is ignored; the handlers read the field again before
		// validating.
		views.inputEmail.addAfterTextChangedListener { onEmailTextChanged(views, it) }
		views.inputPassword.addAfterTextChangedListener { onPasswordTextChanged(views, it) }
		views.inputPassword.applyPasswordTransformation()
		views.inputConfirmPassword.applyPasswordTransformation()
		// Pressing the keyboard's Done key on the confirm field submits exactly like the register
		// button.
		views.inputConfirmPassword.doOnDoneButton { onConfirmPasswordEdited(it) }
		views.register.setSafeClickListener(::onRegisterClicked)
		// A confirm-field edit validates both fields together, which is how NotMatch can arise; a
		// password edit passes only the first field.
		views.inputConfirmPassword.addAfterTextChangedListener {
			onConfirmPasswordChanged(views, it)
		}
		accountVm.isUserRegistered()
	}

	private fun resetRegisterInfo(views: MergeRegisterInputsBinding) {
		with(views.newUserTitle) {
			setText(R.string.register_hint)
		}
		views.registerInfoLabel.isVisible = false
	}

	private fun bindButtons(views: FragmentBottomSheetRegisterBinding) {
		views.closeImage.setOnClickListener { onBackClicked(it) }
		views.signUpGoogle.setOnClickListener { onGoogleSignInClicked() }
	}

	private fun onRegisterClicked(view: View) = submitRegistration()

	private fun onConfirmPasswordChanged(views: MergeRegisterInputsBinding, it: String) {
		accountVm.validatePassword(
			views.inputPassword.getTextString(),
			views.inputConfirmPassword.getTextString(),
		)
	}

	private fun onAccountStateChanged(state: AccountState) = applyAccountState(state)

	private fun onEmailStateChanged(views: MergeRegisterInputsBinding, state: EmailState) {
		applyEmailState(state, views.inputEmailLayout)
	}

	private fun onPasswordStateChanged(views: MergeRegisterInputsBinding, state: PasswordState) {
		applyPasswordState(state, views.inputPasswordLayout, views.inputConfirmPasswordLayout)
	}

	private fun onEmailTextChanged(views: MergeRegisterInputsBinding, it: String) {
		accountVm.validateEmail(views.inputEmail.getTextString())
	}

	private fun onPasswordTextChanged(views: MergeRegisterInputsBinding, it: String) {
		accountVm.validatePassword(views.inputPassword.getTextString())
	}

	private fun onConfirmPasswordEdited(it: Editable?) = submitRegistration()

	private fun onGoogleEmailReceived(it: String) {
		accountVm.loginGoogle(it)
	}

	private fun onGoogleCredentialsReceived(email: String, password: String) {
		accountVm.loginEmail(email, password, false)
	}

	private fun onGoogleError(it: Exception) {
		showDialog(ErrorDialog())
	}

	private fun onBackClicked(view: View) = dismiss()

	private fun onGoogleSignInClicked() {
		googleHelper.signIn()
	}

	/**
	 * Each of the three email states maps to one action: two show a specific error on the email
	 * layout and Valid clears it.
	 */
	private fun applyEmailState(
		emailState: EmailState,
		inputEmailLayout: TextInputLayout,
	) = when (emailState) {
		EmailState.EmptyEmail -> inputEmailLayout.showErrorRes(R.string.sign_form_error_no_email)
		EmailState.WrongFormat -> inputEmailLayout.showErrorRes(R.string.sign_form_error_email_format)
		EmailState.Valid -> inputEmailLayout.clearError()
	}

	/**
	 * The host dialog is dismissed first; the fields are then read through registerInputs, which
	 * stays bound because nothing here clears it.
	 */
	private fun submitRegistration() {
		dismissHostDialog()
		withRegisterInputs { submitRegistrationForm(this) }
	}

	private fun submitRegistrationForm(views: MergeRegisterInputsBinding) {
		val email = views.inputEmail.getTextString()
		val password = views.inputPassword.getTextString()
		val confirmPassword = views.inputConfirmPassword.getTextString()
		// The trial flag falls back to false when the host activity is not an AccountActivity, and
		// newsletter consent comes from the agreement checkbox.
		accountVm.registerEmail(
			email = email,
			password = password,
			confirmPassword = confirmPassword,
			isTrialUser = (activity as? AccountActivity)?.isIsTrialUser ?: false,
			isNewsletterAllowed = views.agreement.isChecked,
		)
	}

	/**
	 * The state equals at most one of the three values. For example, Registering gives loading
	 * with the start-loading text, while Registered or Logged gives isLoading false and a null
	 * text.
	 */
	private fun updateProgress(state: AccountState) {
		val loggingEmail = state == AccountState.LoggingViaEmail
		val registering = state == AccountState.Registering
		val googleLogging = state == AccountState.LoggingViaGoogle
		setLoadingState(
			isLoading = registering || googleLogging || loggingEmail,
			loadingTextRes = when {
				loggingEmail -> R.string.more_dialog_account_sign_in_loading
				registering -> R.string.more_dialog_account_btn_start_loading
				googleLogging -> R.string.more_dialog_account_sign_in_google_loading
				else -> null
			},
		)
	}

	/**
	 * Progress is updated before the state is handled, so the loading overlay is already settled
	 * when a dialog opens or the sheet closes.
	 */
	private fun applyAccountState(state: AccountState) {
		updateProgress(state)
		withBinding { handleAccountState(state, this) }
	}

	/**
	 * Only the two logged-in states close the sheet. Registered logs in with the new account's
	 * credentials. Other states change nothing here apart from the progress display.
	 */
	private fun handleAccountState(state: AccountState, views: FragmentBottomSheetRegisterBinding) {
		if (state is AccountState.Logged) {
			logEvent("login", "email")
			finishShareFlow()
		} else if (state is AccountState.LoggedViaGoogle) {
			logEvent("login", "google")
			finishShareFlow()
		} else if (state is AccountState.Registered) {
			logEvent("sign_up", "email")
			accountVm.loginEmail(state.email, state.password, false)
		} else if (state == AccountState.RegistrationError) {
			logEvent("registration_unsuccessful")
			showDialog(ErrorDialog(messageRes = R.string.register_dialog_error_body))
		} else if (state == AccountState.NoInternetError) {
			(activity as? BaseActivity<*>)?.showNoInternetDialog(
				action = ::retrySubmit,
			)
		}
	}

	/**
	 * A retry submits again with whatever the fields contain at that moment, not the values from
	 * the failed attempt.
	 */
	private fun retrySubmit() = submitRegistration()

	/**
	 * showPasswordValidation is an extension on the main binding, so it runs only inside
	 * withBinding, and the confirm layout may be null.
	 */
	private fun applyPasswordState(
		passwordState: PasswordState,
		inputPasswordLayout: TextInputLayout,
		inputConfirmPasswordLayout: TextInputLayout?,
	) = withBinding {
		showPasswordValidation(
			passwordState = passwordState,
			passwordLayoutConfirm = inputConfirmPasswordLayout,
			passwordLayout = inputPasswordLayout,
		)
	}

	private fun FragmentBottomSheetRegisterBinding.showPasswordValidation(
		passwordState: PasswordState,
		passwordLayoutConfirm: TextInputLayout?,
		passwordLayout: TextInputLayout,
	) = when (passwordState) {
		// Valid clears both layouts at once, so a stale mismatch error on the confirm field
		// disappears as well.
		PasswordState.Valid -> {
			passwordLayoutConfirm?.clearError()
			passwordLayout.clearError()
		}

		PasswordState.NotMatch -> passwordLayoutConfirm?.showErrorRes(R.string.sign_form_error_passwords_do_not_match)
		// The limits shown in these messages are literals here: TooLong displays 50 and TooShort
		// displays 8.
		PasswordState.TooLong -> passwordLayout.showFormattedError(R.string.sign_form_error_password_too_long, 50)
		PasswordState.TooShort -> passwordLayout.showFormattedError(R.string.sign_form_error_password_too_short, 8)
	}

	/**
	 * ShareVM is started before the sheet is dismissed.
	 */
	private fun finishShareFlow() {
		shareVm.onStart()
		dismiss()
	}
}
