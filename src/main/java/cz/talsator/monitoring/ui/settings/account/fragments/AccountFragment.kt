/*
 * Shows the signed-in user's account screen: subscription status, e-mail verification, newsletter
 * consent and a billing banner, with actions to log out, delete the account, change the password,
 * register or log in. Account info is requested from the activity-scoped AccountVM when the view
 * is created, again whenever AccountActivity returns, and again when FcmVM reports a subscription
 * change. Each view model stream is observed and passed through an update method that calls
 * withBinding and then a bind method, which writes into FragmentAccountBinding. Logged-out and
 * deleted-account states sign out of Google and move to SplashActivity, so googleHelper must exist
 * before the observers are registered.
 */
package cz.talsator.monitoring.ui.settings.account.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.content.ContextCompat
import androidx.core.view.MenuProvider
import androidx.core.view.isVisible
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.repositories.user.models.UserAccountState
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.helpers.GoogleCredentialHelper
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.dialogs.DeleteAccountDialog
import cz.talsator.monitoring.ui.dialogs.LoginLeavingWarningDialog
import cz.talsator.monitoring.ui.dialogs.LogoutDialog
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.settings.BaseSettingsFragment
import cz.talsator.monitoring.ui.settings.account.AccountActivity
import cz.talsator.monitoring.ui.settings.account.AccountVM
import cz.talsator.monitoring.ui.settings.account.PasswordActivity
import cz.talsator.monitoring.ui.settings.account.dialogs.BottomSheetEmailVerificationFragment
import cz.talsator.monitoring.ui.splash.SplashActivity
import cz.talsator.monitoring.databinding.FragmentAccountBinding
import app.extensions.launchActivity
import app.extensions.observeLiveData
import app.extensions.observeLiveDataValues
import app.extensions.openActivity
import app.extensions.setSafeClickListener
import app.extensions.showDialog
import app.extensions.showErrorDialog
import app.extensions.showToastFromResource
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.monitoring.SubscriptionState
import timber.log.Timber

/**
 * Account data comes from the activity-scoped AccountVM, which is shared with the hosting
 * activity, while FcmVM is scoped to this fragment alone.
 */
@StabilityInferred(parameters = 0)
class AccountFragment : BaseSettingsFragment<FragmentAccountBinding>() {

    /**
     * Assigned in onViewCreated before any observer is registered, because bindAccountState calls
     * signOut on it and a lateinit read before assignment throws.
     */
    private lateinit var googleHelper: GoogleCredentialHelper

    /**
     * Resolved by Koin from the hosting activity's store, so this instance outlives a recreated
     * fragment and is shared with anything else in the same activity.
     */
    private val accountViewModel by activityViewModel<AccountVM>()
    private val fcmViewModel by viewModel<FcmVM>()

    /**
     * Registered with viewLifecycleOwner in onViewCreated, so the logout item is removed
     * automatically when the fragment's view is destroyed.
     */
    private val menuProvider = object : MenuProvider {
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            // Returns true only for the logout item; false lets other menu handlers process any
            // other item.
            return when (menuItem.itemId) {
                R.id.menuAccountLogout -> {
                    showDialog(LogoutDialog())
                    true
                }

                else -> false
            }
        }

        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_account, menu)
        }
    }

    /**
     * Registered as a property initializer because the Activity Result API needs registration
     * before the fragment is created; launching through it is what makes onActivityResult refresh
     * the account afterwards.
     */
    private val accountLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onActivityResult(result)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with the fragment's own layoutInflater and without the container; the returned
        // root is whatever setupLoadingView builds around this binding and the navAccount title.
        val binding = FragmentAccountBinding.inflate(layoutInflater)
        return setupLoadingView(binding, R.string.navAccount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Add menu with logout
        requireActivity().addMenuProvider(menuProvider, viewLifecycleOwner)

        // Google helper used for signing out
        googleHelper = GoogleCredentialHelper(requireActivity())

        // Observe view model state and bind it
        observeLiveData(accountViewModel.accountState) { onAccountState(it) }
        observeLiveData(accountViewModel.userAccountState) { onUserAccountState(it) }
        observeLiveDataValues(accountViewModel.userLoginEmail) { onEmailChanged(it) }
        observeLiveData(accountViewModel.accountBannerState) { onBannerState(it) }
        // Each emitted access mode opens AccountActivity in that mode through accountLauncher.
        observeLiveData(accountViewModel.accessMode) { onAccessMode(it) }

        // Observe fcm changes for subscription change notification from fcm
        observeLiveData(fcmViewModel.state) { onFcmState(it) }

        // Bind click listeners to buttons
        withBinding { bindClickListeners(this) }

        // Load account state from server
        accountViewModel.getAccountInfo()
    }

    private fun onAccountState(state: AccountVM.AccountState) {
        updateAccountState(state)
    }

    private fun onUserAccountState(state: UserAccountState) {
        updateUserAccount(state)
    }

    private fun onEmailChanged(email: String?) {
        updateEmail(email)
    }

    private fun onBannerState(state: AccountVM.AccountBannerState) {
        updateBanner(state)
    }

    private fun onAccessMode(mode: AccountVM.AccountMode) {
        launchAccountActivity(mode)
    }

    private fun onFcmState(state: FcmVM.FcmState) {
        handleFcmState(state)
    }

    /**
     * The result code and data are ignored: any return from AccountActivity, including a cancel,
     * reloads the account info from the server.
     */
    private fun onActivityResult(result: ActivityResult) {
        accountViewModel.getAccountInfo()
    }

    private fun bindClickListeners(binding: FragmentAccountBinding) {
        binding.freeLogin.setOnClickListener { view -> onLoginWarningClick(view) }
        binding.deleteAccount.setSafeClickListener { view -> onDeleteAccountClick(view) }
        binding.changePassword.setOnClickListener { view -> onChangePasswordClick(view) }
        binding.freeRegister.setOnClickListener { view -> onRegisterClick(view) }
        // This listener also fires when bindUserAccount sets isChecked from server data;
        // onAgreementChecked filters those calls out.
        binding.registeredAgreement.setOnCheckedChangeListener { checkbox, checked ->
            onAgreementChecked(
                checkbox,
                checked
            )
        }
        // The binding is passed so the tap reads the e-mail text shown at that moment.
        binding.registeredVerifiedButton.setOnClickListener { view -> onVerifyEmailClick(binding, view) }
    }

    /**
     * Goes through accountLauncher, not a plain start, so the account info is reloaded when
     * AccountActivity finishes.
     */
    private fun launchAccountActivity(accessMode: AccountVM.AccountMode) {
        val intent = Intent(requireContext(), AccountActivity::class.java).apply {
            val args = AccountActivity.createArguments(accessMode)
            putExtras(args)
        }

        accountLauncher.launch(intent)
    }

    private fun onRegisterClick(clickedView: View) {
        launchAccountActivity(AccountVM.AccountMode.REGISTER)
    }

    private fun onAgreementChecked(checkedView: CompoundButton, checked: Boolean) {
        // isPressed is true only while the user is touching the checkbox. When bindUserAccount
        // sets isChecked = true from the server, isPressed is false, so the value is not sent back
        // as a new consent update; a tap that unchecks it does call
        // updateNewsletterConsent(false).
        if (checkedView.isPressed) {
            accountViewModel.updateNewsletterConsent(checked)
        }
    }

    private fun onVerifyEmailClick(binding: FragmentAccountBinding, clickedView: View) {
        // The address comes from the text bindEmail wrote, so it matches what the user sees.
        val email = binding.registeredEmail.text.toString()
        val fragment = BottomSheetEmailVerificationFragment.newInstance(email)
        showBottomSheet(fragment)
    }

    private fun onLoginWarningClick(clickedView: View) {
        showDialog(LoginLeavingWarningDialog())
    }

    private fun onDeleteAccountClick(clickedView: View) {
        showDialog(DeleteAccountDialog())
    }

    private fun onChangePasswordClick(clickedView: View) {
        // Started with openActivity rather than accountLauncher, so returning from
        // PasswordActivity does not trigger a reload.
        openActivity(
            PasswordActivity::class.java,
            PasswordActivity.createArguments(PasswordActivity.PasswordMode.CHANGE)
        )
    }

    private fun updateAccountState(state: AccountVM.AccountState) {
        // The progress overlay is updated for every state before binding, so it is turned off
        // again when a logging-out or deleting state is followed by any other state.
        showProgress(state)

        withBinding {
            bindAccountState(state, this)
        }
    }

    private fun bindAccountState(state: AccountVM.AccountState, binding: FragmentAccountBinding) {
        // LoggingOut and DeletingAccount, together with any other state not listed here, reach the
        // empty branch; their only visible effect is the progress shown by showProgress.
        when (state) {
            AccountVM.AccountState.LoggedOut,
            AccountVM.AccountState.DeletedAccount -> {
                // Both terminal states take the same exit path; only a deleted account also
                // records the account_delete event.
                if (state == AccountVM.AccountState.DeletedAccount) {
                    logEvent("account_delete")
                }
                // The Google sign-out runs before SplashActivity is launched, so both account
                // removal and logout also clear the Google credential.
                googleHelper.signOut()
                launchActivity(SplashActivity::class.java)
            }

            AccountVM.AccountState.LogOutError -> {
                showErrorDialog(messageRes = R.string.dialogLogoutFailedMessage)
            }

            AccountVM.AccountState.NoInternetError -> {
                showToastFromResource(R.string.errorNoInternet)
            }

            is AccountVM.AccountState.DeleteAccountError -> {
                // The class's simple name is used as the log tag, and the failing exception is
                // included in the message.
                val tag = AccountFragment::class.java.simpleName
                Logging.logError(tag, "Access state failed due to ${state.exception}")

                showErrorDialog(messageRes = R.string.dialogDeleteAccountFailedMessage)
            }

            else -> {
                // Ignore
            }
        }
    }

    private fun handleFcmState(state: FcmVM.FcmState) {
        // Only SubscriptionChanged triggers an action; every other FCM state is ignored here.
        if (state == FcmVM.FcmState.SubscriptionChanged) {
            Timber.d("FCM Subscription changed - get account state online")

            // Reload account state online
            accountViewModel.getAccountInfo()
        }
    }

    private fun updateUserAccount(state: UserAccountState) {
        withBinding {
            bindUserAccount(state, this)
        }
    }

    private fun bindUserAccount(state: UserAccountState, binding: FragmentAccountBinding) {
        // Newsletter
        binding.registeredAgreement.isChecked = state.isNewsletterAllowed

        // For IDLE the verification UI is left as it was. Otherwise the newsletter checkbox
        // appears only for a verified e-mail and groupUserRegistered only for an unverified one,
        // so exactly one of the two is visible, and the icon shows a check or a warning to match.
        if (state.type != SubscriptionState.IDLE) {
            binding.registeredAgreement.visibility = if (state.isEmailVerified) View.VISIBLE else View.GONE
            binding.groupUserRegistered.visibility = if (!state.isEmailVerified) View.VISIBLE else View.GONE
            binding.registeredVerifiedIcon.setImageDrawable(
                ContextCompat.getDrawable(
                    requireContext(),
                    if (state.isEmailVerified) R.drawable.ic_check_outline_24dp else R.drawable.ic_warning_24dp
                )
            )
        }

        // Premium icons are tinted with this color; the expired and no-subscription branches pass
        // null to clear the tint, so a later non-premium state does not keep an earlier premium
        // tint.
        val colorPrimary = ContextCompat.getColor(requireContext(), R.color.primary500)

        // The same icon, tint and text are written to both the free and registered containers;
        // bindEmail decides which container is visible.
        when (state.type) {
            SubscriptionState.PREMIUM,
            SubscriptionState.PROMO_CODE_PREMIUM -> {
                binding.freeIcon.setImageResource(R.drawable.ic_workspace_premium_24dp)
                binding.freeIcon.setColorFilter(colorPrimary)
                binding.freeStatus.text = getString(R.string.accountPremium)
                binding.registeredIcon.setImageResource(R.drawable.ic_workspace_premium_24dp)
                binding.registeredIcon.setColorFilter(colorPrimary)

                binding.registeredStatus.text = getString(R.string.accountPremium)
            }

            // Pending premium uses the premium icon and tint but shows the activating text instead
            // of the premium label.
            SubscriptionState.PREMIUM_PENDING -> {
                binding.freeIcon.setImageResource(R.drawable.ic_workspace_premium_24dp)
                binding.freeIcon.setColorFilter(colorPrimary)
                binding.freeStatus.text = getString(R.string.accountLoggedPremiumActivating)
                binding.registeredIcon.setImageResource(R.drawable.ic_workspace_premium_24dp)
                binding.registeredIcon.setColorFilter(colorPrimary)

                binding.registeredStatus.text = getString(R.string.accountLoggedPremiumActivating)
            }

            SubscriptionState.PREMIUM_EXPIRED -> {
                binding.freeIcon.setImageResource(R.drawable.ic_error_outline_24dp)
                binding.freeIcon.setColorFilter(null)
                binding.freeStatus.text = getString(R.string.accountLoggedNonPremium)
                binding.registeredIcon.setImageResource(R.drawable.ic_error_outline_24dp)
                binding.registeredIcon.setColorFilter(null)

                binding.registeredStatus.text = getString(R.string.accountLoggedNonPremium)
            }

            SubscriptionState.NO_SUBSCRIPTION -> {
                binding.freeIcon.setImageResource(R.drawable.ic_error_outline_24dp)
                binding.freeIcon.setColorFilter(null)
                binding.freeStatus.text = getString(R.string.accountLoggedNonPremium)
                binding.registeredIcon.setImageResource(R.drawable.ic_error_outline_24dp)
                binding.registeredIcon.setColorFilter(null)

                binding.registeredStatus.text = getString(R.string.accountLoggedNonPremium)
            }

            // IDLE leaves the icons and status texts exactly as the previous state set them.
            SubscriptionState.IDLE -> {
                // Ignore
            }

            else -> {
                // Any other subscription state blanks the icons and texts, but the color filter is
                // not reset here.
                binding.freeIcon.setImageDrawable(null)
                binding.freeStatus.text = null
                binding.registeredIcon.setImageDrawable(null)

                binding.registeredStatus.text = null
            }
        }
    }

    private fun updateEmail(userEmail: String?) {
        // Only null counts as having no e-mail; any non-null value switches the screen to the
        // registered-user layout.
        val hasUserEmail = userEmail != null
        withBinding {
            bindEmail(hasUserEmail, userEmail, this)
        }
    }

    private fun bindEmail(
        hasUserEmail: Boolean,
        userEmail: String?,
        binding: FragmentAccountBinding
    ) {
        // Password change only for users with an e-mail
        binding.changePassword.isVisible = hasUserEmail
        binding.changePasswordDivider.isVisible = hasUserEmail

        // Free or registered user container
        binding.containerFreeUser.isVisible = !hasUserEmail
        binding.containerRegisteredUser.isVisible = hasUserEmail

        // The e-mail text is written only when present, so while the registered container is
        // hidden it keeps its earlier value.
        if (hasUserEmail) {
            binding.registeredEmail.text = userEmail
        }
    }

    private fun updateBanner(state: AccountVM.AccountBannerState) {
        withBinding {
            bindBanner(state, this)
        }
    }

    private fun bindBanner(
        state: AccountVM.AccountBannerState,
        binding: FragmentAccountBinding
    ) {
        // The loading overlay is shown for the Loading banner state and hidden for every other
        // state.
        loading(state == AccountVM.AccountBannerState.Loading)

        // States other than the four listed leave the banner's visibility and click listener
        // unchanged.
        when (state) {
            is AccountVM.AccountBannerState.SubscriptionPremium,
            AccountVM.AccountBannerState.UnknownPremium -> {
                binding.billingBanner.isVisible = true
                binding.billingBanner.bindBannerState(state)
            }

            is AccountVM.AccountBannerState.PromoCodePremium,
            is AccountVM.AccountBannerState.UpgradeToPremium -> {
                binding.billingBanner.isVisible = true
                binding.billingBanner.bindBannerState(state)

                // For promo-code premium and upgrade banners, a tap on the banner opens the
                // subscription tab.
                binding.billingBanner.setOnClickListener { view -> openSubscription(view) }
            }

            else -> {
                // Ignore
            }
        }
    }

    private fun openSubscription(clickedView: View) {
        // Opens MainActivity with a tab bundle that selects the SUBSCRIPTION tab.
        launchActivity(
            MainActivity::class.java,
            MainActivity.createTabBundle(MainActivity.Tab.SUBSCRIPTION)
        )
    }

    private fun showProgress(state: AccountVM.AccountState) {
        // Only LoggingOut and DeletingAccount show progress. For example, LoggingOut gives
        // isLoading = true with authLoggingOut, while any other state gives isLoading = false with
        // a null text; a state cannot match both checks at once.
        val isDeleting = state == AccountVM.AccountState.DeletingAccount
        val isLoggingOut = state == AccountVM.AccountState.LoggingOut

        loading(
            isLoading = isLoggingOut || isDeleting,
            loadingTextRes = when {
                isLoggingOut -> R.string.authLoggingOut
                isDeleting -> R.string.accountDeletingProgress
                else -> null
            }
        )
    }
}
