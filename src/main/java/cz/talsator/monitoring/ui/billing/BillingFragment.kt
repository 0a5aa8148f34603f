/*
 * Shows the purchase screen: subscription and one-time offers, benefit slides, the current account
 * status, and a reload or restore control. onViewCreated registers observers on LiveData from the
 * billing, account and FCM view models, then starts the first billing and account loads. Each
 * emitted state is handled by one render or handle method, which toggles view groups, the loading
 * indicator, dialogs and logEvent calls. Clicks in the purchase list go back into billingViewModel
 * through adapter callbacks. yearPriceMicros is set while billing details render and is read later
 * when the retention screen opens. The merge-layout bindings exist only between onCreateView and
 * onDestroyView.
 */
package cz.talsator.monitoring.ui.billing

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import com.android.billingclient.api.Purchase
import cz.talsator.monitoring.R
import app.extensions.observeLiveData
import app.extensions.openActivity
import app.extensions.setLinkUrlRes
import app.extensions.setupViewPager
import app.extensions.showButtonDialog
import app.extensions.showDialog
import app.extensions.showDialogSafely
import app.extensions.showErrorDialog
import app.extensions.startActivityIfResolvable
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.monitoring.SubscriptionState
import cz.talsator.monitoring.databinding.MergeBillingReloadBinding
import cz.talsator.monitoring.databinding.MergeBenefitsSlidesBinding
import cz.talsator.monitoring.databinding.MergeBillingItemsBinding
import cz.talsator.monitoring.databinding.FragmentBillingBinding
import cz.talsator.monitoring.databinding.MergeBillingFooterBinding
import cz.talsator.monitoring.core.models.PromoCodeDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.core.repositories.user.models.UserAccountState
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.billing.fragments.benefits.FullAccountBenefitsAdapter
import cz.talsator.monitoring.ui.dialogs.NoPaymentDialog
import cz.talsator.monitoring.ui.dialogs.PurchaseSuccessDialog
import cz.talsator.monitoring.ui.main.DetailActivity
import cz.talsator.monitoring.ui.main.MainActivity
import cz.talsator.monitoring.ui.retention.RetentionActivity
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import cz.talsator.monitoring.ui.settings.account.AccountVM
import ui.main.MainActivityVM
import timber.log.Timber

/**
 * The four merge bindings are bound to the same root as the main binding, and every handler
 * touches them only through null checks. After onDestroyView, late LiveData callbacks or clicks
 * that reach this class therefore do nothing to destroyed views.
 */
class BillingFragment : BaseFragment<FragmentBillingBinding>() {

    /**
     * Each of these is set in onCreateView and cleared in onDestroyView, so it is non-null only
     * while the fragment has a view.
     */
    private var benefitsBinding: MergeBenefitsSlidesBinding? = null
    private var footerBinding: MergeBillingFooterBinding? = null
    private var billingItemsBinding: MergeBillingItemsBinding? = null
    private var reloadBinding: MergeBillingReloadBinding? = null

    /**
     * Runs the block only while the binding exists and skips it silently otherwise. The three
     * helpers below follow the same pattern for their own bindings.
     */
    private inline fun withBenefitsBinding(block: MergeBenefitsSlidesBinding.() -> Unit) {
        benefitsBinding?.let(block)
    }

    private inline fun withFooterBinding(block: MergeBillingFooterBinding.() -> Unit) {
        footerBinding?.let(block)
    }

    private inline fun withBillingItemsBinding(block: MergeBillingItemsBinding.() -> Unit) {
        billingItemsBinding?.let(block)
    }

    private inline fun withReloadBinding(block: MergeBillingReloadBinding.() -> Unit) {
        reloadBinding?.let(block)
    }

    /**
     * Scoped to the activity, so every fragment in the same activity shares this BillingVM and its
     * LiveData states. The two viewModel() delegates below are scoped to this fragment instead.
     */
    private val billingViewModel: BillingVM by activityViewModel()

    private val refreshViewModel: MainActivityVM by activityViewModel()

    private val accountViewModel: AccountVM by viewModel()

    private val fcmViewModel: FcmVM by viewModel()

    /**
     * The lazy adapters belong to the fragment instance and outlive its view. onDestroyView
     * detaches them from their views so the next onViewCreated can attach them again.
     */
    private val benefitsAdapter: FullAccountBenefitsAdapter by lazy { createBenefitsAdapter() }
    /**
     * The first access happens in onViewCreated, while the fragment is attached, so
     * requireActivity succeeds there. Each callback also calls requireActivity again when a row is
     * clicked.
     */
    private val purchaseAdapter: PurchaseAdapter by lazy {
        PurchaseAdapter(
            requireActivity(),
            { subscription ->
                logEvent(
                    when (subscription.period) {
                        // The when is exhaustive over SubscriptionPeriod, so adding a period means
                        // adding an event name here and in handlePurchaseSubscription.
                        SubscriptionPeriod.WEEK -> "purchase_week_click"
                        SubscriptionPeriod.MONTH -> "purchase_month_click"
                        SubscriptionPeriod.YEAR -> "purchase_year_click"
                    }
                )
                billingViewModel.purchaseSubscription(requireActivity(), subscription)
            },
            { onetime ->
                if (!onetime.isBabyTracker) {
                    logEvent("purchase_lifetime_click")
                }
                billingViewModel.purchaseOnetime(requireActivity(), onetime)
            }
        )
    }

    /**
     * -1 means no yearly price is known. renderBillingDetails sets it and openRetentionOrStore
     * passes it to RetentionActivity, which may receive -1 if details never loaded or no matching
     * offer was found.
     */
    private var yearPriceMicros = -1L

    private fun createBenefitsAdapter(): FullAccountBenefitsAdapter {
        return FullAccountBenefitsAdapter()
    }

    /**
     * The MainActivity call is guarded by isAdded. When the fragment is detached, activity is null
     * and the FullScreenDialogActivity cast also gives null, so neither indicator changes.
     */
    private fun setLoading(showLoading: Boolean, @StringRes loadingTextRes: Int? = null) {
        if (isAdded) {
            (activity as? MainActivity)?.setLoading(showLoading, loadingTextRes)
        }
        (activity as? FullScreenDialogActivity)?.setLoading(showLoading, loadingTextRes)
    }

    /**
     * The loading indicator is shown only for the Loading state and hidden for every other state.
     * Loaded shows the details group and hides the reload group, Error does the opposite, and
     * NoInternetError leaves both groups unchanged and offers a retry dialog.
     */
    private fun renderBillingDetails(state: BillingVM.BillingDetailsState) {
        setLoading(state == BillingVM.BillingDetailsState.Loading)
        withBinding {
            if (state is BillingVM.BillingDetailsState.Loaded) {
                val subscriptions = state.details.subscriptions
                Timber.d("Loaded subscription details: $subscriptions")
                reloadBinding?.groupReload?.isVisible = false
                groupDetails.isVisible = true
                // The year price is recorded only if some subscription is purchased, has a null
                // productPlatform and is FULL or LOW. Example: a purchased MONTH FULL offer plus a
                // YEAR FULL offer priced 599000000 sets yearPriceMicros to 599000000. If no YEAR
                // FULL offer exists it resets to -1, and if nothing qualifies the previous value
                // is kept.
                subscriptions.firstOrNull { it.isPurchased && it.productPlatform == null }?.let { subscriptionDetail ->
                    if (subscriptionDetail.variant == SubscriptionVariant.FULL || subscriptionDetail.variant == SubscriptionVariant.LOW) {
                        yearPriceMicros = subscriptions.firstOrNull {
                            it.period == SubscriptionPeriod.YEAR && it.variant == SubscriptionVariant.FULL
                        }?.priceMicros ?: -1L
                    }
                }

                withFooterBinding {
                }

                // Passes the subscription and one-time lists to the adapter together with
                // state.details.isEligibleDevice.
                purchaseAdapter.updateItems(subscriptions, state.details.onetimes, state.details.isEligibleDevice)
                when (state.restoreState) {
                    // Only the NOTHING_TO_RESTORE result produces a dialog. Every other restore
                    // state, including the one for a normal load, is ignored here.
                    BillingVM.RestoreState.NOTHING_TO_RESTORE -> NoPaymentDialog().showDialogSafely(parentFragmentManager)
                    else -> Unit
                }

            } else if (state is BillingVM.BillingDetailsState.Error) {
                // The error code is logged only when present, but the reload group is shown in
                // either case so the user can retry.
                state.code?.let { error -> logEvent("unable_to_load_purchase", error) }
                reloadBinding?.groupReload?.isVisible = true
                groupDetails.isVisible = false

            } else if (state == BillingVM.BillingDetailsState.NoInternetError) {
                // The retry action refetches both billing details and account state with firstCall
                // = true, because either could have failed while offline.
                showButtonDialog(
                    R.string.offline_no_internet_details,
                    action = {
                        billingViewModel.getBillingDetails(restore = false, showDiscounted = false)
                        accountViewModel.getUserAccountState(firstCall = true, checkBannerState = false)
                    }
                )
            }
        }
    }

    /**
     * Hides the loading indicator first, since this also runs when purchase handlers build a
     * synthetic account state. The icon and message are hidden only for NO_SUBSCRIPTION.
     */
    private fun handleAccountState(state: UserAccountState) {
        setLoading(false)
        withBinding {
            statusIcon.isVisible = state.type != SubscriptionState.NO_SUBSCRIPTION
            statusMessage.isVisible = state.type != SubscriptionState.NO_SUBSCRIPTION
            when (state.type) {
                SubscriptionState.PREMIUM -> {
                    statusIcon.setImageResource(R.drawable.ic_check_box_24px)
                    statusMessage.text = getString(R.string.billing_state_premium)
                }
                SubscriptionState.PREMIUM_PENDING -> {
                    statusIcon.setImageResource(R.drawable.ic_check_box_24px)
                    statusMessage.text = getString(R.string.billing_state_pending)
                }
                SubscriptionState.PREMIUM_EXPIRED -> {
                    statusIcon.setImageResource(R.drawable.ic_close_24px)
                    statusMessage.text = getString(R.string.billing_state_expired)
                }
                SubscriptionState.PROMO_CODE_PREMIUM -> {
                    statusIcon.setImageResource(R.drawable.ic_check_box_24px)
                    statusMessage.text = getString(R.string.billing_state_premium)
                    // For promo-code accounts, the list is rebuilt from the view model's cached
                    // lists with a PromoCodeDetail. state.stringData must be non-null for this
                    // state, or the !! throws.
                    purchaseAdapter.updateItems(
                        subscriptionDetails = billingViewModel.subscriptions,
                        onetimeDetails = billingViewModel.onetimes,
                        isDiscountCountry = billingViewModel.isDiscountCountry(),
                        promoCodeDetail = PromoCodeDetail(state.stringData!!)
                    )
                }
                else -> Unit
            }
        }
    }

    /**
     * Once a purchase has succeeded inside AppSettingsActivity, backNavigationEnabled is true and
     * this handler ignores every later state, so the success dialog is not shown twice.
     */
    private fun handlePurchaseSubscription(state: BillingVM.PurchaseSubscriptionState) {
        if ((activity as? AppSettingsActivity)?.backNavigationEnabled == true) return
        setLoading(state is BillingVM.PurchaseSubscriptionState.Loading)
        withBinding {
            if (state is BillingVM.PurchaseSubscriptionState.Success) {
                Timber.d("Purchase successfully bought: ${state.result}")
                // The event name combines the period and the Play purchase state. For example,
                // YEAR with PENDING gives "purchase_year_pending", and a state other than PENDING
                // or PURCHASED gives "purchase_year_unspecified".
                val event = when (state.result.subscriptionDetail.period) {
                    SubscriptionPeriod.WEEK -> when (state.result.purchase.purchaseState) {
                        Purchase.PurchaseState.PENDING -> "purchase_week_pending"
                        Purchase.PurchaseState.PURCHASED -> "purchase_week_purchased"
                        else -> "purchase_week_unspecified"
                    }
                    SubscriptionPeriod.MONTH -> when (state.result.purchase.purchaseState) {
                        Purchase.PurchaseState.PENDING -> "purchase_month_pending"
                        Purchase.PurchaseState.PURCHASED -> "purchase_month_purchased"
                        else -> "purchase_month_unspecified"
                    }
                    SubscriptionPeriod.YEAR -> when (state.result.purchase.purchaseState) {
                        Purchase.PurchaseState.PENDING -> "purchase_year_pending"
                        Purchase.PurchaseState.PURCHASED -> "purchase_year_purchased"
                        else -> "purchase_year_unspecified"
                    }
                }
                logEvent(event)
                showDialog(
                    PurchaseSuccessDialog(
                        false,
                        accountViewModel.isUserRegistered.value ?: false,
                        PurchaseSuccessDialog.PurchaseScreenType.BILLING
                    )
                )
                (activity as? AppSettingsActivity)?.backNavigationEnabled = true
                // Rebuilds the list from the view model's cached lists so the new purchase is
                // reflected without waiting for a reload.
                purchaseAdapter.updateItems(
                    subscriptionDetails = billingViewModel.subscriptions,
                    onetimeDetails = billingViewModel.onetimes,
                    isDiscountCountry = billingViewModel.isDiscountCountry()
                )
                // Applies a locally built PREMIUM_PENDING state so the status row changes straight
                // away. This does not go through accountViewModel.
                handleAccountState(UserAccountState(type = SubscriptionState.PREMIUM_PENDING))
            } else if (state is BillingVM.PurchaseSubscriptionState.Cancelled) {
                (requireActivity() as? MainActivity)?.logEvent("purchase_subscription_cancelled")
            } else if (state == BillingVM.PurchaseSubscriptionState.NoInternetError) {
                // Offline failures get the retry-style button dialog without an action. The
                // billing errors below share the titled error dialog through showPurchaseError.
                logEvent("purchase_subscription_no_internet")
                showButtonDialog(R.string.offline_no_internet_details)
            } else if (state == BillingVM.PurchaseSubscriptionState.BillingDisconnected) {
                // Each billing error pairs its own analytics event with its own message resource.
                // Only the general Error branch also writes to Logging.
                showPurchaseError(
                    event = "purchase_subscription_error_disconnected",
                    message = R.string.offline_no_internet_purchase
                )
            } else if (state == BillingVM.PurchaseSubscriptionState.BillingFeature) {
                showPurchaseError(
                    event = "purchase_subscription_error_feature",
                    message = R.string.billing_no_access
                )
            } else if (state == BillingVM.PurchaseSubscriptionState.BillingUnavailable) {
                showPurchaseError(
                    event = "purchase_subscription_error_unavailable",
                    message = R.string.offline_no_access_purchase
                )
            } else if (state == BillingVM.PurchaseSubscriptionState.SavePurchaseError) {
                showPurchaseError(
                    event = "purchase_subscription_error_save",
                    message = R.string.error_unable_add
                )
            } else if (state == BillingVM.PurchaseSubscriptionState.ConfigurationNotFoundError) {
                showPurchaseError(
                    event = "purchase_subscription_error_configuration",
                    message = R.string.error_configuration_not_found
                )
            } else if (state == BillingVM.PurchaseSubscriptionState.ValidationError) {
                showPurchaseError(
                    event = "purchase_subscription_error_validation",
                    message = R.string.error_validation_failed
                )
            } else if (state == BillingVM.PurchaseSubscriptionState.VerificationError) {
                showPurchaseError(
                    event = "purchase_subscription_error_verification",
                    message = R.string.login_verification_error
                )
            } else if (state is BillingVM.PurchaseSubscriptionState.Error) {
                // The generic Error branch is checked after all the specific equality checks, and
                // it also logs the exception text.
                Logging.logError(BillingFragment::class.java.simpleName, "Purchase subscription state failed due to ${state.exception}")
                showPurchaseError(
                    event = "purchase_subscription_error_general",
                    message = R.string.error_general
                )
            }
        }
    }

    /**
     * Same flow as handlePurchaseSubscription, but for one-time products: there is one lifetime
     * event family, the success dialog type depends on isBabyTracker, and the adapter is not
     * refreshed on success.
     */
    private fun handlePurchaseOnetime(state: BillingVM.PurchaseOnetimeState) {
        if ((activity as? AppSettingsActivity)?.backNavigationEnabled == true) return
        setLoading(state is BillingVM.PurchaseOnetimeState.Loading)
        withBinding {
            if (state is BillingVM.PurchaseOnetimeState.Success) {
                Timber.d("Purchase successfully bought: ${state.result}")
                // Example: a PENDING purchase logs "purchase_lifetime_pending". Any purchase state
                // other than PENDING or PURCHASED logs the unspecified variant.
                val event = when (state.result.purchase.purchaseState) {
                    Purchase.PurchaseState.PENDING -> "purchase_lifetime_pending"
                    Purchase.PurchaseState.PURCHASED -> "purchase_lifetime_purchased"
                    else -> "purchase_lifetime_unspecified"
                }
                logEvent(event)
                showDialog(
                    PurchaseSuccessDialog(
                        false,
                        accountViewModel.isUserRegistered.value ?: false,
                        if (state.result.onetimeDetail.isBabyTracker) {
                            // Baby tracker purchases open the success dialog in BABY_TRACKER mode,
                            // and all other one-time products use BILLING.
                            PurchaseSuccessDialog.PurchaseScreenType.BABY_TRACKER
                        } else {
                            PurchaseSuccessDialog.PurchaseScreenType.BILLING
                        }
                    )
                )
                (activity as? AppSettingsActivity)?.backNavigationEnabled = true
                // Updates the status row locally to pending, as the subscription success path
                // does.
                handleAccountState(UserAccountState(type = SubscriptionState.PREMIUM_PENDING))
            } else if (state == BillingVM.PurchaseOnetimeState.Cancelled) {
                logEvent("purchase_lifetime_cancelled")
            } else if (state == BillingVM.PurchaseOnetimeState.NoInternetError) {
                logEvent("purchase_lifetime_no_internet")
                showButtonDialog(R.string.offline_no_internet_details)
            } else if (state == BillingVM.PurchaseOnetimeState.BillingDisconnected) {
                showPurchaseError(
                    event = "purchase_lifetime_error_disconnected",
                    message = R.string.offline_no_internet_purchase
                )
            } else if (state == BillingVM.PurchaseOnetimeState.BillingFeature) {
                showPurchaseError(
                    event = "purchase_lifetime_error_feature",
                    message = R.string.billing_no_access
                )
            } else if (state == BillingVM.PurchaseOnetimeState.BillingUnavailable) {
                showPurchaseError(
                    event = "purchase_lifetime_error_unavailable",
                    message = R.string.offline_no_access_purchase
                )
            } else if (state == BillingVM.PurchaseOnetimeState.VerificationError) {
                showPurchaseError(
                    event = "purchase_lifetime_error_verification",
                    message = R.string.login_verification_error
                )
            } else if (state == BillingVM.PurchaseOnetimeState.ValidationError) {
                showPurchaseError(
                    event = "purchase_lifetime_error_validation",
                    message = R.string.error_validation_failed
                )
            } else if (state == BillingVM.PurchaseOnetimeState.SavePurchaseError) {
                showPurchaseError(
                    event = "purchase_lifetime_error_save",
                    message = R.string.error_unable_add
                )
            } else if (state == BillingVM.PurchaseOnetimeState.ConfigurationNotFoundError) {
                showPurchaseError(
                    event = "purchase_lifetime_error_configuration",
                    message = R.string.error_configuration_not_found
                )
            } else if (state is BillingVM.PurchaseOnetimeState.Error) {
                Logging.logError(BillingFragment::class.java.simpleName, "Purchase onetime state failed due to ${state.exception}")
                showPurchaseError(
                    event = "purchase_lifetime_error_general",
                    message = R.string.error_general
                )
            }
        }
    }

    /**
     * Logs the event before showing the dialog, so the event is recorded even if the dialog cannot
     * be shown.
     */
    private fun showPurchaseError(event: String, @StringRes message: Int) {
        logEvent(event)
        showErrorDialog(R.string.billing_title, message)
    }

    /**
     * Driven by retentionOfferState after manageSubscriptions calls showRetentionOffer. true opens
     * RetentionActivity with the stored yearly price. false opens the manage-subscriptions URL,
     * and nothing happens if no activity can handle it.
     */
    private fun openRetentionOrStore(shouldOpenRetention: Boolean) {
        if (shouldOpenRetention) {
            openActivity(RetentionActivity::class.java, RetentionActivity.createArguments(yearPriceMicros))
        } else {
            startActivityIfResolvable(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.billing_url_manage))))
        }
    }

    /**
     * An FCM subscription change refreshes three sources: account state with firstCall = true,
     * main activity data forced online, and billing details without restore. Any other FcmState is
     * ignored.
     */
    private fun handleFcmState(state: FcmVM.FcmState) {
        if (state == FcmVM.FcmState.SubscriptionChanged) {
            Timber.d("FCM Subscription changed - check user account state")
            accountViewModel.getUserAccountState(firstCall = true, checkBannerState = false)
            refreshViewModel.loadData(forceOnline = true)
            billingViewModel.getBillingDetails(restore = false, showDiscounted = false)
        }
    }

    /**
     * The merged layouts put their views into the root hierarchy, so each merge binding is bound
     * to the same root view returned by inflateBinding.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflateBinding(FragmentBillingBinding.inflate(inflater, container, false)).also {
            benefitsBinding = MergeBenefitsSlidesBinding.bind(it)
            billingItemsBinding = MergeBillingItemsBinding.bind(it)
            footerBinding = MergeBillingFooterBinding.bind(it)
            reloadBinding = MergeBillingReloadBinding.bind(it)
        }
    }

    /**
     * Detaches both adapters before dropping the bindings, so the adapters that live as long as
     * the fragment no longer point at the destroyed views. super is called last, after this
     * cleanup.
     */
    override fun onDestroyView() {
        Timber.d("onDestroyView")
        withBillingItemsBinding {
            billingItems.adapter = null
        }
        withBenefitsBinding {
            benefitsViewPager.adapter = null
        }
        footerBinding = null
        billingItemsBinding = null
        benefitsBinding = null
        reloadBinding = null
        super.onDestroyView()
    }

    /**
     * Observers are registered before the loads at the end of this method, so the first results
     * reach the handlers above.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeLiveData(accountViewModel.userAccountState, ::handleAccountState)
        observeLiveData(billingViewModel.billingDetailsState, ::renderBillingDetails)
        observeLiveData(billingViewModel.purchaseSubscriptionState, ::handlePurchaseSubscription)
        observeLiveData(billingViewModel.purchaseOnetimeState, ::handlePurchaseOnetime)
        observeLiveData(billingViewModel.retentionOfferState, ::openRetentionOrStore)
        observeLiveData(fcmViewModel.state, ::handleFcmState)
        withBillingItemsBinding {
            billingItems.adapter = purchaseAdapter
            alreadyPurchased.setOnClickListener {
                Timber.d("restorePurchase(): reload billing details")
                logEvent("click_restore_purchase")
                // restore = true makes the loaded state carry a restoreState, which
                // renderBillingDetails checks to show NoPaymentDialog.
                billingViewModel.getBillingDetails(restore = true, showDiscounted = false)
            }
            btnDiscountCode.setOnClickListener {
                openActivity(DetailActivity::class.java, DetailActivity.createArguments(DetailActivity.DetailType.DISCOUNT_CODE))
            }
        }
        withFooterBinding {
            manageSubscriptions.setOnClickListener {
                logEvent("click_manage_subscriptions")
                billingViewModel.showRetentionOffer()
            }
            // The terms and privacy links are set from string resources each time the view is
            // created.
            tos.setLinkUrlRes(R.string.app_url_terms)
            privacyPolicy.setLinkUrlRes(R.string.app_url_privacy)
        }
        withReloadBinding {
            reload.setOnClickListener {
                Logging.logInfo("BillingFragment\$onViewCreated", "Reload subscriptions button pressed")
                // Retries the same non-restore load that the screen runs on start.
                billingViewModel.getBillingDetails(restore = false, showDiscounted = false)
            }
        }
        withBenefitsBinding {
            benefitsViewPager.adapter = benefitsAdapter
            // The indicator is attached after the adapter is set, so it takes its page count from
            // the adapter.
            indicator.setViewPager(benefitsViewPager)
            benefitsViewPager.setupViewPager()
        }
        // The initial billing load neither restores nor requests discounted offers. The account
        // request that follows uses firstCall = false, unlike the retry and FCM paths.
        billingViewModel.getBillingDetails(restore = false, showDiscounted = false)
        accountViewModel.getUserAccountState(firstCall = false, checkBannerState = false)
    }
}
