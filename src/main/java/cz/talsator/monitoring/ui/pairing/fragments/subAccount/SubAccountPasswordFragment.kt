/*
 * Collects a password for a sub-account and uses it to accept an invitation whose id comes from
 * the fragment arguments. Each change in either password field goes to
 * SubAccountPasswordVM.validatePasswords, and the resulting password state is shown as field
 * errors. The Done key on the confirmation field and the register button both ask the view model
 * to accept the invitation. The view model only submits when the last validation gave Valid.
 * Progress comes back through a second LiveData, which drives the loading view and the success or
 * error dialogs.
 */
package cz.talsator.monitoring.ui.pairing.fragments.subAccount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.pairing.fragments.BasePairingFragment
import cz.talsator.monitoring.ui.settings.account.AccountVM
import cz.talsator.monitoring.databinding.FragmentSubAccountPasswordBinding
import app.extensions.addAfterTextChangedListener
import app.extensions.applyPasswordTransformation
import app.extensions.clearError
import app.extensions.doOnDoneButton
import app.extensions.textString
import app.extensions.observeLiveData
import app.extensions.setSafeClickListener
import app.extensions.showErrorRes
import app.extensions.showFormattedError
import app.extensions.showErrorDialog
import app.extensions.showButtonDialog
import app.extensions.showSuccessDialog
import org.koin.androidx.viewmodel.ext.android.viewModel

class SubAccountPasswordFragment : BasePairingFragment<FragmentSubAccountPasswordBinding>() {

    companion object {
        private const val ARG_INVITATION_ID = "invitation_id"

        /**
         * Builds the fragment with the invitation id stored in its arguments, which the framework
         * restores when it recreates the fragment, so the id is kept across configuration changes.
         */
        fun newInstance(invitationId: String) = SubAccountPasswordFragment().apply {
            arguments = bundleOf(ARG_INVITATION_ID to invitationId)
        }
    }

    private val viewModel by viewModel<SubAccountPasswordVM>()
    /**
     * Read lazily on the first submit; requireArguments throws if the fragment has no arguments,
     * while a bundle without the key gives an empty id.
     */
    private val invitationId: String by lazy {
        requireArguments().getString(ARG_INVITATION_ID) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = setupLoadingView(FragmentSubAccountPasswordBinding.inflate(inflater, container, false), R.string.population_code_setup_network)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeLiveData(viewModel.acceptInvitationState) { showAcceptInvitationState(it) }
        observeLiveData(viewModel.passwordState) { showPasswordState(it) }
        withBinding {
            bindViews()
        }
    }

    private fun FragmentSubAccountPasswordBinding.bindViews() {
        inputPassword.applyPasswordTransformation()
        inputConfirmPassword.applyPasswordTransformation()
        inputPassword.addAfterTextChangedListener { onPasswordChanged(it) }
        inputConfirmPassword.addAfterTextChangedListener { onConfirmPasswordChanged(it) }
        // Pressing Done on the confirmation field submits exactly like the register button.
        inputConfirmPassword.doOnDoneButton { onConfirmPasswordEdited() }
        register.setSafeClickListener { onRegisterClicked() }
    }

    private fun showAcceptInvitationState(state: SubAccountPasswordVM.AcceptInvitationState) {
        // Only Loading passes true, so any later state, success or failure, turns the loading view
        // off again; Loading needs no dialog and falls into the empty branch.
        loading(state is SubAccountPasswordVM.AcceptInvitationState.Loading)
        when (state) {
            SubAccountPasswordVM.AcceptInvitationState.InvitationAccepted -> {
                showSuccessDialog(messageRes = R.string.sub_account_invitation_accepted_dialog_message)
            }
            SubAccountPasswordVM.AcceptInvitationState.NoInternetError -> showButtonDialog()
            is SubAccountPasswordVM.AcceptInvitationState.GeneralError -> {
                // The throwable is only logged; the user sees a generic message rather than its
                // text.
                Logging.logError(
                    SubAccountPasswordFragment::class.java.simpleName,
                    "Accept invitation state failed due to ${state.exception}"
                )
                showErrorDialog(messageRes = R.string.fragment_has_occurred_error)
            }
            else -> Unit
        }
    }

    private fun showPasswordState(state: AccountVM.PasswordState) = withBinding {
        // Only Valid clears errors, and it clears both fields; every other state sets an error on
        // one field and leaves the other field's error as it was.
        when (state) {
            AccountVM.PasswordState.Valid -> {
                inputConfirmPasswordLayout.clearError()
                inputPasswordLayout.clearError()
            }
            // NotMatch only arrives from the text listeners, which are the callers that pass the
            // second field.
            AccountVM.PasswordState.NotMatch -> inputConfirmPasswordLayout.showErrorRes(R.string.validation_password_match)
            AccountVM.PasswordState.TooLong -> {
                // The limit is passed as the format argument, so the message shows the same bound
                // the view model checks, 50.
                inputPasswordLayout.showFormattedError(
                    R.string.validation_password_too_long,
                    SubAccountPasswordVM.MAX_PASSWORD_LENGTH
                )
            }
            AccountVM.PasswordState.TooShort -> {
                inputPasswordLayout.showFormattedError(
                    R.string.validation_password_too_short,
                    SubAccountPasswordVM.MIN_PASSWORD_LENGTH
                )
            }
        }
    }

    /**
     * The confirmation, once typed, is passed too, so editing this field rechecks the match as
     * well as the length bounds.
     */
    private fun FragmentSubAccountPasswordBinding.onPasswordChanged(s: String) {
        viewModel.validatePasswords(
            password = inputPassword.textString,
            confirmPassword = inputConfirmPassword.textString.ifEmpty { null }
        )
    }

    /**
     * Always passes the confirmation, even when empty, so clearing this field while the password
     * is 8 to 50 characters long gives NotMatch.
     */
    private fun FragmentSubAccountPasswordBinding.onConfirmPasswordChanged(s: String) {
        viewModel.validatePasswords(
            password = inputPassword.textString,
            confirmPassword = inputConfirmPassword.textString
        )
    }

    private fun FragmentSubAccountPasswordBinding.onConfirmPasswordEdited() {
        // Sends only the first field's text; the view model ignores the call while the latest
        // state is TooShort, TooLong or NotMatch.
        viewModel.acceptInvitation(invitationId = invitationId, password = inputPassword.textString)
    }

    private fun FragmentSubAccountPasswordBinding.onRegisterClicked() {
        // Same submission as the Done key on the confirmation field.
        viewModel.acceptInvitation(invitationId = invitationId, password = inputPassword.textString)
    }
}
