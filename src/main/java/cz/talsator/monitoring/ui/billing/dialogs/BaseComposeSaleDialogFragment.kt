/*
 * Provides a sale dialog whose UI is a Compose Content() hosted in a ComposeHostBinding, plus
 * shared billing helpers for subclasses. onCreateView sets that content and observes
 * billingVm.billingDetailsState, so restore results either close the dialog or show a no-payment
 * dialog. Subclasses format prices with formatPrice and formatPricePerDay and call startPurchase,
 * which logs a per-period event before handing the detail to billingVm. Purchase results come back
 * through onPurchaseResult, which logs an event named from the period and purchase state.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import com.android.billingclient.api.Purchase
import app.extensions.observeLiveData
import app.extensions.showDialogSafely
import app.extensions.showErrorDialog
import app.ui.binding.ComposeHostBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.ui.billing.BillingVM.BillingDetailsState
import cz.talsator.monitoring.ui.billing.BillingVM.RestoreState
import cz.talsator.monitoring.ui.dialogs.NoPaymentDialog
import java.text.DecimalFormat
import timber.log.Timber

abstract class BaseComposeSaleDialogFragment : BaseSaleDialogFragment<ComposeHostBinding>() {

    private fun handleRestoreState(state: BillingDetailsState) {
        // States other than Loaded are ignored, so loading or failure states change nothing here.
        if (state is BillingDetailsState.Loaded) {
            when (state.restoreState) {
                // The dialog stays open and a NoPaymentDialog is shown on top of it.
                RestoreState.NOTHING_TO_RESTORE -> {
                    Timber.d("restorePurchase(): nothing to be restored")
                    NoPaymentDialog().showDialogSafely(parentFragmentManager)
                }

                RestoreState.RESTORED -> {
                    handleBackPress()
                }

                else -> {
                    Timber.d("restorePurchase(): purchase restored")
                    handleBackPress()
                }
            }
        }
    }

    override fun onPurchaseResult(result: SubscriptionPurchaseResult) {
        // The event name joins the period and the purchase state; for example, a PENDING monthly
        // purchase logs purchase_month_pending.
        val eventName = when (result.subscriptionDetail.period) {
            SubscriptionPeriod.WEEK -> {
                when (result.purchase.purchaseState) {
                    Purchase.PurchaseState.PENDING -> "purchase_week_pending"
                    Purchase.PurchaseState.PURCHASED -> "purchase_week_successful"
                    else -> "purchase_week_unspecified"
                }
            }

            SubscriptionPeriod.MONTH -> {
                when (result.purchase.purchaseState) {
                    Purchase.PurchaseState.PENDING -> "purchase_month_pending"
                    Purchase.PurchaseState.PURCHASED -> "purchase_month_successful"
                    else -> "purchase_month_unspecified"
                }
            }

            else -> {
                when (result.purchase.purchaseState) {
                    Purchase.PurchaseState.PENDING -> "purchase_year_pending"
                    Purchase.PurchaseState.PURCHASED -> "purchase_year_successful"
                    else -> "purchase_year_unspecified"
                }
            }
        }

        logEvent(eventName)
    }

    override fun onSubscriptionDetailLoaded(detail: SubscriptionDetail) {
    }

    /**
     * For example, priceMicros 69_990_000 becomes 69.99 and is formatted as "69.99" with the
     * currency appended directly, with no space.
     */
    protected fun formatPrice(subscriptionDetail: SubscriptionDetail) =
        (subscriptionDetail.priceMicros / 1_000_000f).let { priceFormat.format(it) + subscriptionDetail.currency }

    protected fun formatPricePerDay(subscriptionDetail: SubscriptionDetail): String {
        // The price is divided by the period's days before the micros are scaled. For example,
        // 69_990_000 over 7 days gives about 9.9986, which "#.##" prints as "10".
        val pricePerDay = (subscriptionDetail.priceMicros.toDouble()
                / subscriptionDetail.period.days)
            .let { priceFormat.format(it / 1_000_000f) + subscriptionDetail.currency }
        return getString(R.string.sale_dialog_new_price_per_day, pricePerDay).format()
    }

    protected fun startPurchase(subscriptionDetail: SubscriptionDetail?) {
        if (subscriptionDetail != null) {
            // The when lists WEEK, MONTH and YEAR with no else, so as an expression it must cover
            // every SubscriptionPeriod value.
            val event = when (subscriptionDetail.period) {
                SubscriptionPeriod.WEEK -> "sale_dialog_new_continue_weekly"
                SubscriptionPeriod.MONTH -> "sale_dialog_new_continue_monthly"
                SubscriptionPeriod.YEAR -> "sale_dialog_new_continue_yearly"
            }

            logEvent(event)
            billingVm.purchaseSubscription(requireActivity(), subscriptionDetail)
        } else {
            showErrorDialog(messageRes = R.string.error_sale_dialog_subscription_not_available)
        }
    }

    @Composable
    abstract fun Content()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = ComposeHostBinding.inflate(inflater, container, false)
        // Content() is called by Compose inside this view, so subclasses only supply the
        // composable.
        binding.composeView.setContent { Content() }
        // The observer is registered on every view creation, so each restore result reaches
        // handleRestoreState while this view exists.
        observeLiveData(billingVm.billingDetailsState) { state ->
            handleRestoreState(state)
        }
        return inflateBinding(binding)
    }

    private companion object {
        /**
         * The pattern keeps at most two decimals and drops trailing zeros, so 10.00 prints as
         * "10".
         */
        private val priceFormat = DecimalFormat("#.##")
    }
}
