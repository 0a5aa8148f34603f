/*
 * Turns billing view-model states into bottom-sheet UI for sale offers. Once the view exists, it
 * observes product-detail and purchase states from BillingVM. Loaded subscription or one-time
 * details are cached and handed to subclass hooks. Failures become tracked events, log entries and
 * error dialogs. The account is refreshed on every view creation, and its flag is read when a
 * purchase succeeds.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import cz.gartelix.lois.R
import cz.talsator.monitoring.core.models.OnetimeDetail
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.device.log.Logging
import app.extensions.observeLiveData
import app.extensions.showErrorDialog
import cz.talsator.monitoring.extensions.showNoInternetError
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.billing.BillingVM.ProductDetailState
import cz.talsator.monitoring.ui.billing.BillingVM.PurchaseSubscriptionState
import cz.talsator.monitoring.ui.billing.dialogs.models.SaleDialogEvents
import cz.talsator.monitoring.ui.dialogs.BaseExpandedBottomSheetDialogFragment
import cz.talsator.monitoring.ui.dialogs.PurchaseSuccessDialog
import cz.talsator.monitoring.ui.settings.account.AccountVM
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

abstract class BaseSaleDialogBottomSheet<Views : ViewBinding> : BaseExpandedBottomSheetDialogFragment<Views>() {

    /**
     * Both view models come from Koin's viewModel delegate, so each is resolved lazily on first
     * access and scoped to this fragment.
     */
    protected val accountVM: AccountVM by viewModel()
    protected val billingVM: BillingVM by viewModel()
    /**
     * These cache the most recent loaded detail of each kind. They are written only by
     * forwardProductDetailState and stay null until that state arrives.
     */
    private var subscriptionDetail: SubscriptionDetail? = null
    private var onetimeDetail: OnetimeDetail? = null


    abstract fun showSubscriptionDetail(detail: SubscriptionDetail)

    /**
     * Defaults to a no-op, so a subclass that renders only subscriptions can ignore one-time
     * products.
     */
    open fun showOnetimeDetail(onetimeDetail: OnetimeDetail) = Unit

    abstract fun showPurchaseResult(result: SubscriptionPurchaseResult)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered after super.onViewCreated so the binding exists before any state is rendered.
        // Each emission is routed to the matching forward handler.
        observeLiveData(billingVM.productDetailState(), ::forwardProductDetailState)
        observeLiveData(billingVM.purchaseSubscriptionState(), ::forwardPurchaseState)

        accountVM.refreshAccount()
    }

    /**
     * Routes one detail state to caching, a subclass hook or an error dialog.
     */
    private fun forwardProductDetailState(detailState: ProductDetailState) {
        (activity as? FullScreenDialogActivity)?.showProgress(detailState == ProductDetailState.Loading)

        if (detailState is ProductDetailState.SubscriptionLoaded) {
            subscriptionDetail = detailState.detail
            showSubscriptionDetail(detailState.detail)
        } else if (detailState is ProductDetailState.OneTimeLoaded) {
            onetimeDetail = detailState.detail
            showOnetimeDetail(detailState.detail)
        } else if (detailState is ProductDetailState.Error) {
            // The analytics event needs a code and is skipped when it is null. The log and the
            // dialog below still happen in that case.
            detailState.code?.let { trackEventWithCode("unable_to_load_purchase", it) }

            Logging.logError(
                BaseSaleDialogBottomSheet::class.java.simpleName,
                "Subscription detail state (code ${detailState.code}) failed due to ${detailState.cause}"
            )
            showErrorDialog(
                R.string.error_purchase_configuration_not_found_shared,
                R.string.error_general_shared
            )
        }
    }

    /**
     * Maps each purchase outcome to an analytics event and, for failures, an error dialog.
     */
    private fun forwardPurchaseState(purchaseState: PurchaseSubscriptionState) {
        // Loading is shown only for the Loading state, so Success and every error clear it before
        // their branch runs.
        showLoading(purchaseState == PurchaseSubscriptionState.Loading)

        if (purchaseState is PurchaseSubscriptionState.Success) {
            Timber.d("Purchase successfully bought: ${purchaseState.result}")
            // The subclass renders the result before the success dialog is opened on top. A null
            // account flag is passed as false.
            showPurchaseResult(purchaseState.result)
            showDialog(
                PurchaseSuccessDialog(
                    SaleDialogEvents.AFTER_ONBOARDING == null,
                    accountVM.accountFlag().value ?: false,
                    PurchaseSuccessDialog.PurchaseScreenType.SALE
                )
            )

        } else if (purchaseState is PurchaseSubscriptionState.Cancelled) {
            // A cancellation is only tracked, with no dialog, because the user chose to stop.
            trackEvent("purchase_subscription_cancelled")
        } else if (purchaseState == PurchaseSubscriptionState.NoInternetError) {
            trackEvent("purchase_subscription_no_internet")
            showNoInternetError(R.string.confirm_button_title)
        } else if (purchaseState == PurchaseSubscriptionState.BillingDisconnected) {
            trackEvent("purchase_subscription_error_disconnected")
            showErrorDialog(R.string.title_payment_error, R.string.subtitle_google_play)
        } else if (purchaseState == PurchaseSubscriptionState.BillingFeature) {
            trackEvent("purchase_subscription_error_feature")
            showErrorDialog(R.string.title_payment_error, R.string.dialog_sorry_payment_error)
        } else if (purchaseState == PurchaseSubscriptionState.BillingUnavailable) {
            trackEvent("purchase_subscription_error_unavailable")
            showErrorDialog(R.string.title_payment_error, R.string.subtitle_unverified_payment_card)
        } else if (purchaseState == PurchaseSubscriptionState.SavePurchaseError) {
            trackEvent("purchase_subscription_error_save")
            showErrorDialog(R.string.title_payment_error, R.string.error_save_purchase_shared)
        } else if (purchaseState == PurchaseSubscriptionState.ConfigurationNotFoundError) {
            trackEvent("purchase_subscription_error_configuration")
            showErrorDialog(
                R.string.title_payment_error,
                R.string.error_purchase_configuration_not_found_shared
            )
        } else if (purchaseState == PurchaseSubscriptionState.ValidationError) {
            trackEvent("purchase_subscription_error_validation")
            showErrorDialog(R.string.title_payment_error, R.string.error_validate_purchase_shared)
        } else if (purchaseState == PurchaseSubscriptionState.VerificationError) {
            trackEvent("purchase_subscription_error_verification")
            showErrorDialog(R.string.title_payment_error, R.string.error_purchase_verification_shared)
        } else if (purchaseState is PurchaseSubscriptionState.Error) {
            Logging.logError(
                BaseSaleDialogBottomSheet::class.java.simpleName,
                "Purchase subscription state failed due to ${purchaseState.error}"
            )
            trackEvent("purchase_subscription_error_general")
            showErrorDialog(
                R.string.title_payment_error,
                R.string.error_general_shared
            )
        }
    }
}
