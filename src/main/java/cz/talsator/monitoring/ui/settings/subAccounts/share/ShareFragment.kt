/*
 * Provides the screen for inviting another user by email to share access to data, driven by an
 * activity-scoped ShareVM. The fragment asks the VM to check the user state on creation and on
 * each resume. It then renders two LiveData streams: the share state switches between
 * create-account mode and send-invitation mode and reacts to invite results, and the email state
 * shows validation errors on the input. A successful invite opens InvitationSentDialog, whose
 * button produces NavigateToList. That state either pops back or replaces this screen with
 * SubAccountsFragment, depending on the argument built by createArguments.
 */
package cz.talsator.monitoring.ui.settings.subAccounts.share

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.os.bundleOf
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import app.extensions.addAfterTextChangedListener
import app.extensions.clearError
import app.extensions.doOnDoneButton
import app.extensions.getTextString
import app.extensions.observeLiveData
import app.extensions.showDialog
import app.extensions.showErrorDialog
import app.extensions.showErrorRes
import app.extensions.showButtonDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.settings.BaseSettingsFragment
import cz.talsator.monitoring.ui.settings.subAccounts.list.SubAccountsFragment
import cz.talsator.monitoring.ui.settings.subAccounts.share.ShareVM.ShareState
import cz.talsator.monitoring.databinding.FragmentShareBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel

@StabilityInferred(parameters = 0)
class ShareFragment() : BaseSettingsFragment<FragmentShareBinding>() {

    private val viewModel by activityViewModel<ShareVM>()

    /**
     * This is read lazily on first use; requireArguments throws if the fragment was created
     * without an arguments bundle, and a bundle lacking the key yields false.
     */
    private val openFromList by lazy {
        requireArguments().getBoolean(KEY_OPEN_FROM_LIST)
    }

    /**
     * When opened from the list, a back press returns there. Otherwise SubAccountsFragment
     * replaces this screen without a back-stack entry, so pressing back does not reopen the share
     * form.
     */
    private fun navigateToShareOrList() {
        if (openFromList) {
            handleBackPress()
        } else {
            changeFragment(fragment = SubAccountsFragment(), addToBackStack = false)
        }
    }

    /**
     * Both the keyboard done key and the invite button in send-invitation mode submit through this
     * path: an event is logged, resetActivityState is called, and the typed email is passed to
     * invite.
     */
    private fun requestPasswordReset() {
        logEvent(name = "password_reset_request")
        resetActivityState()

        withBinding { submitEmail() }
    }

    private fun FragmentShareBinding.submitEmail() {
        viewModel.invite(inputEmail.getTextString())
    }

    private fun renderShareState(state: ShareState) {
        withBinding { applyShareState(state) }
    }

    private fun FragmentShareBinding.applyShareState(state: ShareState) {
        // The loading indicator is shown only for Loading; every other state turns it off before
        // its own branch runs.
        loading(isLoading = state is ShareState.Loading, null)

        // States without a branch here, Loading among them, change nothing beyond the loading
        // indicator.
        when (state) {
            // The button label doubles as the mode flag: onActionButtonClicked compares the label
            // with the create_account string to decide between registering and inviting.
            ShareState.NeedRegister -> {
                txtSubtitle.setText(R.string.password_reset_no_account)
                inputEmailLayout.isVisible = false
                btnInvite.setText(R.string.create_account)
            }
            ShareState.NoInternetError -> {
                showButtonDialog()
            }
            ShareState.GrantAccessSuccess -> {
                showDialog(InvitationSentDialog())
            }
            ShareState.NavigateToList -> {
                navigateToShareOrList()
            }

            // Both states put back the email field and the send-invitation label, undoing the
            // NeedRegister layout.
            ShareState.Registered,
            ShareState.RegistrationSuccess,
            -> {
                txtSubtitle.setText(R.string.password_reset_have_account)
                inputEmailLayout.isVisible = true
                btnInvite.setText(R.string.send_invitation)
            }

            ShareState.RegistrationError -> {
                showErrorDialog(messageRes = R.string.registration_failed)
            }

            is ShareState.GrantAccessError -> {
                Logging.logError(
                    location = ShareFragment::class.java.simpleName,
                    message = "Pairing state failed due to ${state.exception}",
                )
                showErrorDialog(messageRes = R.string.toast_default_error)
            }

            else -> Unit
        }
    }

    private fun renderEmailState(state: ShareVM.EmailState) {
        withBinding { applyEmailState(state) }
    }

    private fun FragmentShareBinding.applyEmailState(state: ShareVM.EmailState) {
        // Only the error shown on the input layout changes here; the invite button stays enabled
        // whatever the email state is.
        when (state) {
            ShareVM.EmailState.EmptyEmail -> inputEmailLayout.showErrorRes(R.string.enter_e_mail)
            ShareVM.EmailState.WrongFormat -> inputEmailLayout.showErrorRes(R.string.wrong_e_mail_format)
            ShareVM.EmailState.Valid -> inputEmailLayout.clearError()
        }
    }

    private fun setupMenu() {
        // The menu is cleared each time it is created, and the provider is bound to
        // viewLifecycleOwner so it is removed with the view; returning false leaves item handling
        // to others.
        requireActivity().addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menu.clear()
            }

            override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                return false
            }
        }, viewLifecycleOwner)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // onResume calls checkUserState as well, so it runs twice on first display and again
        // whenever the fragment resumes.
        viewModel.checkUserState()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentShareBinding.inflate(inflater, container, false)
        return setupLoadingView(binding, R.string.share_access_to_your_data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The activity-scoped VM outlives this fragment, and LiveData hands its latest value to a
        // new observer. The reset is requested here so that a later ShareFragment does not
        // re-render a stale state such as NavigateToList.
        viewModel.resetState()
    }

    override fun onResume() {
        super.onResume()
        viewModel.checkUserState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupMenu()

        // The observers are registered against the view lifecycle in onViewCreated, so each
        // recreated view renders the current state again.
        observeLiveData(viewModel.state) { onShareStateChanged(it) }
        observeLiveData(viewModel.emailState) { onEmailStateChanged(it) }

        withBinding { bindViews(this) }

        getToolbar()?.setNavigationOnClickListener { onNavigationClicked() }
    }

    companion object {
        private const val KEY_OPEN_FROM_LIST = "open_from_list"

        /**
         * The flag built here decides whether NavigateToList pops back or replaces this screen
         * with the list.
         */
        fun createArguments(openFromList: Boolean) = bundleOf(
            KEY_OPEN_FROM_LIST to openFromList,
        )

        private fun ShareFragment.onShareStateChanged(state: ShareVM.ShareState) {
            renderShareState(state = state)
        }

        private fun ShareFragment.onEmailStateChanged(state: ShareVM.EmailState) {
            renderEmailState(state = state)
        }

        private fun ShareFragment.bindViews(views: FragmentShareBinding) {
            // The done key always submits an invitation, without the button-label check used by
            // onActionButtonClicked.
            views.inputEmail.doOnDoneButton { onEmailTextChanged() }
            // The email is validated on every text change, so error messages update as the user
            // types.
            views.inputEmail.addAfterTextChangedListener(afterTextChanged = { onEmailInputChanged(views) })
            views.btnInvite.setOnClickListener { onActionButtonClicked(views) }
        }

        private fun ShareFragment.onEmailTextChanged() {
            requestPasswordReset()
        }

        private fun ShareFragment.onEmailInputChanged(views: FragmentShareBinding) {
            viewModel.validateEmail(email = views.inputEmail.getTextString())
        }

        private fun ShareFragment.onActionButtonClicked(views: FragmentShareBinding) {
            // Example: after NeedRegister the label reads create_account, so a tap opens
            // BottomSheetRegisterFragment; after Registered the label reads send_invitation, so a
            // tap sends the invite.
            if (views.btnInvite.text == getString(R.string.create_account)) {
                showBottomSheet(BottomSheetRegisterFragment())
            } else {
                requestPasswordReset()
            }
        }

        private fun ShareFragment.onNavigationClicked() {
            activity?.onBackPressed()
        }
    }
}
