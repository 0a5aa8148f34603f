/*
 * Base for sale screens: it watches the billing view model's product-detail and purchase streams,
 * keeps the loaded details, and passes them to subclass hooks. In onViewCreated it registers both
 * observers and then asks the account view model for registration status, which is read later when
 * a purchase succeeds. Subclasses request the product details after calling super, so the
 * observers are in place before any state arrives. Each purchase outcome either shows the success
 * dialog, only logs an event, shows a no-internet toast, or logs an event and shows an error
 * dialog.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import app.extensions.observeLiveData
import app.extensions.showDialog
import app.extensions.showErrorDialog
import app.extensions.showToastFromResource
import app.paywall.SaleDialogVariant
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.OnetimeDetail
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.dialogs.PurchaseSuccessDialog
import cz.talsator.monitoring.ui.retention.fragments.RetentionVipFragment
import cz.talsator.monitoring.ui.settings.account.AccountVM
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

/**
 * Subclasses supply the view binding and implement the detail and purchase hooks; the shared state
 * handling lives here.
 */
abstract class BaseSaleDialogFragment<Views : ViewBinding> : BaseFragment<Views>() {

    /**
     * Null until the first SubscriptionLoaded state arrives. After that it holds the latest
     * detail. Subclasses can read it but only handleProductDetailState writes it.
     */
    protected var subscriptionDetail: SubscriptionDetail? = null
        private set

    /**
     * Set from OneTimeLoaded states, in the same way that subscriptionDetail is set from
     * subscription states.
     */
    private var onetimeDetail: OnetimeDetail? = null
    protected val accountVm by viewModel<AccountVM>()

    protected val billingVm by viewModel<BillingVM>()

    /**
     * Called on every SubscriptionLoaded emission, after subscriptionDetail has been updated, so
     * the argument and the field agree.
     */
    abstract fun onSubscriptionDetailLoaded(detail: SubscriptionDetail)

    /**
     * The default does nothing; only screens that sell one-time products need to override it.
     */
    open fun onOnetimeDetailLoaded(onetimeDetail: OnetimeDetail) = Unit

    /**
     * Runs before the success dialog is built, so subclass logging happens first.
     */
    abstract fun onPurchaseResult(result: SubscriptionPurchaseResult)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeLiveData(billingVm.productDetailState, ::handleProductDetailState)
        observeLiveData(billingVm.purchaseSubscriptionState, ::handlePurchaseState)

        // Starts the registration lookup early; the success branch later reads
        // accountVm.isUserRegistered.value.
        accountVm.isUserRegistered()
    }

    private fun handlePurchaseState(state: BillingVM.PurchaseSubscriptionState) {
        // Only the Loading state turns the indicator on. Every other state, including Success and
        // all errors, turns it off.
        loading(state == BillingVM.PurchaseSubscriptionState.Loading)
        when (state) {
            is BillingVM.PurchaseSubscriptionState.Success -> {
                Timber.d("Purchase successfully bought: ${state.result}")
                onPurchaseResult(state.result)

                // The success screen depends on which sale screen the purchase came from
                val posterType = when (this) {
                    is BabyTrackerExpiredFragment -> PurchaseSuccessDialog.PurchaseScreenType.BABY_TRACKER
                    is FreemiumFeaturesSaleDialogFragment -> PurchaseSuccessDialog.PurchaseScreenType.FREEMIUM
                    is RetentionVipFragment -> PurchaseSuccessDialog.PurchaseScreenType.RETENTION
                    else -> PurchaseSuccessDialog.PurchaseScreenType.SALE
                }

                // True only for a YearlySaleDialogCFragment whose events equal AFTER_ONBOARDING.
                // Any other type gives a null on the left, so the comparison is false.
                val fromOnboarding = (this as? YearlySaleDialogCFragment)?.events == SaleDialogVariant.AFTER_ONBOARDING

                showDialog(PurchaseSuccessDialog(
                    fromOnboarding,
                    accountVm.isUserRegistered.value ?: false,
                    posterType
                ))
            }

            is BillingVM.PurchaseSubscriptionState.Cancelled -> {
                // A cancellation only logs an event and shows no message.
                logEvent("purchase_subscription_cancelled")
            }
            BillingVM.PurchaseSubscriptionState.NoInternetError -> {
                logEvent("purchase_subscription_no_internet")
                // A lack of internet shows a short toast instead of an error dialog.
                showToastFromResource(R.string.error_no_internet)
            }
            BillingVM.PurchaseSubscriptionState.BillingDisconnected -> {
                showPurchaseError(
                    event = "purchase_subscription_error_disconnected",
                    messageRes = R.string.error_purchase_billing_disconnected
                )
            }
            BillingVM.PurchaseSubscriptionState.BillingFeature -> {
                showPurchaseError(
                    event = "purchase_subscription_error_feature",
                    messageRes = R.string.error_purchase_billing_feature
                )
            }
            BillingVM.PurchaseSubscriptionState.BillingUnavailable -> {
                showPurchaseError(
                    event = "purchase_subscription_error_unavailable",
                    messageRes = R.string.error_purchase_billing_unavailable
                )
            }
            BillingVM.PurchaseSubscriptionState.SavePurchaseError -> {
                showPurchaseError(
                    event = "purchase_subscription_error_save",
                    messageRes = R.string.error_purchase_tracking
                )
            }
            BillingVM.PurchaseSubscriptionState.ConfigurationNotFoundError -> {
                showPurchaseError(
                    event = "purchase_subscription_error_configuration",
                    messageRes = R.string.error_purchase_configuration_missing
                )
            }
            BillingVM.PurchaseSubscriptionState.ValidationError -> {
                showPurchaseError(
                    event = "purchase_subscription_error_validation",
                    messageRes = R.string.error_purchase_validation
                )
            }
            BillingVM.PurchaseSubscriptionState.VerificationError -> {
                showPurchaseError(
                    event = "purchase_subscription_error_verification",
                    messageRes = R.string.error_purchase_verification
                )
            }
            is BillingVM.PurchaseSubscriptionState.Error -> {
                // The exception is only written to the log here; the user sees the generic
                // message.
                Logging.logError(
                    BaseSaleDialogFragment::class.java.simpleName,
                    "Purchase subscription state failed due to ${state.exception}"
                )
                showPurchaseError(
                    event = "purchase_subscription_error_general",
                    messageRes = R.string.error_purchase_general
                )
            }
            else -> Unit
        }
    }

    private fun handleProductDetailState(state: BillingVM.ProductDetailState) {
        (activity as? FullScreenDialogActivity)?.setLoading(state == BillingVM.ProductDetailState.Loading)
        when (state) {
            is BillingVM.ProductDetailState.SubscriptionLoaded -> {
                subscriptionDetail = state.detail
                onSubscriptionDetailLoaded(state.detail)
            }
            is BillingVM.ProductDetailState.OneTimeLoaded -> {
                onetimeDetail = state.detail
                onOnetimeDetailLoaded(state.detail)
            }
            is BillingVM.ProductDetailState.Error -> {
                // The analytics event is sent only when a code is present, but the error log entry
                // is always written.
                state.code?.let { logEvent("unable_to_load_purchase", it) }
                Logging.logError(
                    BaseSaleDialogFragment::class.java.simpleName,
                    "Subscription detail state (code ${state.code}) failed due to ${state.exception}"
                )
                // Shown on every detail-loading failure, whatever the code.
                showErrorDialog(
                    R.string.error_purchase_configuration_missing,
                    R.string.error_purchase_general
                )
            }
            else -> Unit
        }
    }

    /**
     * Shared by the billing-failure branches: it sends the event first and then shows the error
     * dialog with the retry string.
     */
    private fun showPurchaseError(event: String, @StringRes messageRes: Int) {
        logEvent(event)
        showErrorDialog(
            R.string.button_retry,
            messageRes
        )
    }
}
