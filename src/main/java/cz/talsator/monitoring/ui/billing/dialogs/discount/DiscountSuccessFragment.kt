/*
 * Shows the subscriptions on offer once a voucher is accepted, with the voucher's end date in a
 * banner, and lets the user buy one or restore earlier purchases. onViewCreated reads the
 * arguments built by createArguments, attaches the adapter and the click handlers, registers
 * observers on BillingVM and FcmVM, and then asks for billing details. The observers turn each
 * billing or purchase state into list updates, dialogs and logged events. The adapter holds both
 * the list and the user's selection. The host AppSettingsActivity's backNavigationEnabled flag is
 * set after a successful purchase, and once it is set every later purchase state is ignored.
 */
package cz.talsator.monitoring.ui.billing.dialogs.discount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.os.bundleOf
import app.ui.binding.ListScreenBinding
import com.android.billingclient.api.Purchase
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.helpers.TimeHelper
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.dialogs.NoPaymentDialog
import cz.talsator.monitoring.ui.dialogs.PurchaseSuccessDialog
import cz.talsator.monitoring.ui.main.DetailActivity
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import cz.talsator.monitoring.ui.settings.account.AccountVM
import app.extensions.observeLiveData
import app.extensions.showButtonDialog
import app.extensions.showDialog
import app.extensions.showDialogSafely
import app.extensions.showErrorDialog
import org.joda.time.format.DateTimeFormat
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class DiscountSuccessFragment : BaseFragment<ListScreenBinding>() {

    private val accountVm: AccountVM by viewModel()
    private val billingVm: BillingVM by viewModel()
    private val fcmVm: FcmVM by viewModel()

    /**
     * Created on first use with the hosting activity. The same instance feeds the list, supplies
     * the selection for onPurchaseClick and is refilled by both state handlers.
     */
    private val adapter: DiscountPurchaseAdapter by lazy {
        DiscountPurchaseAdapter(requireActivity())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return setupLoadingView(ListScreenBinding.inflate(layoutInflater), R.string.discount_success_title)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        withBinding {
            // If the "validity" argument is missing, this whole block is skipped: no adapter,
            // banner text or click listeners are set. The observers and the fetch below still run.
            val validity = arguments?.getString("validity")
            if (validity != null) {
                val dateTime = TimeHelper.parse(validity)
                // The parsed time is formatted with Joda's locale-dependent short date style, so
                // the banner shows only the date.
                val dateParsed = DateTimeFormat.shortDate().print(dateTime.millis)

                listView.adapter = adapter

                labelOne.text = getString(R.string.discount_banner_success, dateParsed)

                actionButton.setOnClickListener {
                    onPurchaseClick(it)
                }
                linkButton.setOnClickListener {
                    onRestorePurchaseClick(it)
                }
            }
        }

        // Observe live data
        observeLiveData(billingVm.billingDetailsState, ::onBillingDetailsState)
        // The fetch below is issued only after these observers are registered, so all of its
        // results arrive in the handlers.
        observeLiveData(billingVm.purchaseSubscriptionState, ::onPurchaseSubscriptionState)
        observeLiveData(fcmVm.state, ::onFcmState)

        // Fetch billing details
        billingVm.getBillingDetails(false, true)
    }

    /**
     * Only Loaded, Error and NoInternetError are acted on; any other state only updates the
     * loading indicator.
     */
    private fun onBillingDetailsState(state: BillingVM.BillingDetailsState) {
        // The indicator is shown for Loading and hidden for every other state, including errors.
        showLoading(state == BillingVM.BillingDetailsState.Loading)

        withBinding {
            when (state) {
                is BillingVM.BillingDetailsState.Loaded -> {
                    // Get new details
                    val subscriptions = state.details.subscriptions
                    Timber.d("Loaded subscription details: $subscriptions")
                    adapter.submitSubscriptions(subscriptions)

                    // Show alert if there is nothing to restore
                    if (state.restoreState == BillingVM.RestoreState.NOTHING_TO_RESTORE) {
                        Timber.d("restorePurchase(): nothing to be restored")
                        NoPaymentDialog().showDialogSafely(parentFragmentManager)
                    }
                }

                is BillingVM.BillingDetailsState.Error -> {
                    // An error without a code is neither logged nor shown to the user.
                    if (state.code != null) {
                        logEvent("unable_to_load_purchase", state.code)
                    }
                }

                // The retry button repeats the default fetch (restore = false, showDiscounted =
                // true), even when the failed request was a restore.
                BillingVM.BillingDetailsState.NoInternetError -> showButtonDialog(
                    R.string.general_error_no_internet
                ) {
                    billingVm.getBillingDetails(false, true)
                }

                else -> {}
            }
        }
    }

    private fun onFcmState(state: FcmVM.FcmState) {
        // Every other FCM state is ignored.
        if (state == FcmVM.FcmState.SubscriptionChanged) {
            // Reload billing details
            Timber.d("FCM Subscription changed - check user account state")
            billingVm.getBillingDetails(false, true)
        }
    }

    private fun onPurchaseSubscriptionState(state: BillingVM.PurchaseSubscriptionState) {
        // backNavigationEnabled is set below after a successful purchase. From then on this
        // returns early for every state, including Loading, so the indicator and the dialogs no
        // longer change. If the host is not an AppSettingsActivity, the check is false and nothing
        // is skipped.
        if ((activity as? AppSettingsActivity)?.backNavigationEnabled == true) {
            return
        }

        showLoading(state is BillingVM.PurchaseSubscriptionState.Loading)

        withBinding {
            when (state) {
                is BillingVM.PurchaseSubscriptionState.Success -> {
                    Timber.d("Purchase successfully bought: ${state.result}")
                    // The event key combines the subscription period with the Play purchase state,
                    // for example "purchase_year_purchased".
                    logEvent(getPurchaseMessageKey(state.result))
                    showDialog(
                        PurchaseSuccessDialog(
                            isOpenFromOnboarding = false,
                            isUserRegistered = accountVm.isUserRegistered.value ?: false,
                            purchaseScreenType = PurchaseSuccessDialog.PurchaseScreenType.VOUCHER,
                        )
                    )

                    // Set the flag on the hosting AppSettingsActivity
                    (activity as? AppSettingsActivity)?.backNavigationEnabled = true

                    // The list is refilled from the subscriptions the view model now holds, not
                    // from a new fetch.
                    adapter.submitSubscriptions(billingVm.subscriptions)
                }

                is BillingVM.PurchaseSubscriptionState.Cancelled -> {
                    logEvent("purchase_subscription_cancelled")
                }

                BillingVM.PurchaseSubscriptionState.NoInternetError -> {
                    logEvent("purchase_subscription_no_internet")
                    // Unlike the billing-details error, this dialog offers no retry action.
                    showButtonDialog(R.string.general_error_no_internet)
                }

                BillingVM.PurchaseSubscriptionState.BillingDisconnected ->
                    showPurchaseError("purchase_subscription_error_disconnected", R.string.general_google_play_error)

                BillingVM.PurchaseSubscriptionState.BillingFeature ->
                    showPurchaseError("purchase_subscription_error_feature", R.string.android_google_play_not_supported)

                BillingVM.PurchaseSubscriptionState.BillingUnavailable ->
                    showPurchaseError("purchase_subscription_error_unavailable", R.string.general_google_play_unavailable)

                BillingVM.PurchaseSubscriptionState.SavePurchaseError ->
                    showPurchaseError("purchase_subscription_error_save", R.string.error_save_purchase)

                BillingVM.PurchaseSubscriptionState.ConfigurationNotFoundError ->
                    showPurchaseError("purchase_subscription_error_configuration", R.string.error_configuration_not_found)

                BillingVM.PurchaseSubscriptionState.ValidationError ->
                    showPurchaseError("purchase_subscription_error_validation", R.string.error_validation)

                BillingVM.PurchaseSubscriptionState.VerificationError ->
                    showPurchaseError("purchase_subscription_error_verification", R.string.error_verification)

                is BillingVM.PurchaseSubscriptionState.Error -> {
                    // Only the generic error logs the exception text, in addition to the analytics
                    // event sent by showPurchaseError.
                    Logging.logError(
                        DiscountSuccessFragment::class.java.simpleName,
                        "Purchase subscription state failed due to ${state.exception}"
                    )
                    showPurchaseError("purchase_subscription_error_general", R.string.google_play_error)
                }

                else -> {}
            }
        }
    }

    /**
     * Only a DetailActivity host shows the indicator; on any other host this does nothing.
     * loadingTextRes defaults to null and no caller here passes it.
     */
    private fun showLoading(showLoading: Boolean, @StringRes loadingTextRes: Int? = null) {
        (activity as? DetailActivity)?.setLoading(showLoading, loadingTextRes)
    }

    @Suppress("SameParameterValue")
    private fun showPurchaseError(event: String, @StringRes messageRes: Int) {
        logEvent(event)
        showErrorDialog(R.string.purchase_subscription_error, messageRes)
    }

    /**
     * Example: a MONTH subscription whose purchase is PENDING gives "purchase_month_pending". Any
     * state other than PURCHASED or PENDING, such as UNSPECIFIED_STATE, gives the "_unspecified"
     * key. The outer when has no else, so it must cover every SubscriptionPeriod value.
     */
    private fun getPurchaseMessageKey(result: SubscriptionPurchaseResult): String {
        return when (result.subscriptionDetail.period) {
            SubscriptionPeriod.WEEK -> when (result.purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> "purchase_week_purchased"
                Purchase.PurchaseState.PENDING -> "purchase_week_pending"
                else -> "purchase_week_unspecified"
            }
            SubscriptionPeriod.MONTH -> when (result.purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> "purchase_month_purchased"
                Purchase.PurchaseState.PENDING -> "purchase_month_pending"
                else -> "purchase_month_unspecified"
            }
            SubscriptionPeriod.YEAR -> when (result.purchase.purchaseState) {
                Purchase.PurchaseState.PURCHASED -> "purchase_year_purchased"
                Purchase.PurchaseState.PENDING -> "purchase_year_pending"
                else -> "purchase_year_unspecified"
            }
        }
    }

    /**
     * With nothing selected, no event is logged and no purchase starts.
     */
    private fun onPurchaseClick(view: View) {
        // Ignore empty
        val detail = adapter.selectedSubscription ?: return

        // Log click
        val clickMessage = when (detail.period) {
            SubscriptionPeriod.WEEK -> "purchase_week_click"
            SubscriptionPeriod.MONTH -> "purchase_month_click"
            SubscriptionPeriod.YEAR -> "purchase_year_click"
        }
        // After logging, the selected detail and the "code" argument are passed to BillingVM as
        // the voucher. If the arguments lack "code", the voucher is null. The result comes back
        // through onPurchaseSubscriptionState.
        logEvent(clickMessage)

        // Send purchase to Billing
        billingVm.purchaseSubscription(
            requireActivity(),
            detail,
            voucher = arguments?.getString("code")
        )
    }

    private fun onRestorePurchaseClick(view: View) {
        // Restore purchase - reload billing details with the restore flag
        Timber.d("restorePurchase(): reload billing details")
        logEvent("click_restore_purchase")
        // This is the only fetch here that asks for a restore and the only one with showDiscounted
        // = false. Its result reaches onBillingDetailsState, which refills the adapter and may
        // show NoPaymentDialog.
        billingVm.getBillingDetails(restore = true, showDiscounted = false)
    }

    companion object {

        /**
         * These keys must match the ones read in onViewCreated ("validity") and onPurchaseClick
         * ("code"). Validity must be a string that TimeHelper.parse accepts.
         */
        fun createArguments(validity: String, code: String): Bundle = bundleOf(
            "validity" to validity,
            "code" to code
        )
    }
}
