/*
 * Base for Compose sale sheets: onCreateView hosts the subclass's Content in a
 * ComposeFragmentBinding and subscribes to billingVM.billingDetailsState, so restore results are
 * handled in one place. It formats prices from micro units. It also logs an analytics event for
 * each period before launching the billing flow, and logs purchase results by period and purchase
 * state. A restore either shows NoPaymentDialog or leaves through goBack, which subclasses may
 * override.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import com.android.billingclient.api.Purchase
import cz.gartelix.lois.R
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.databinding.ComposeFragmentBinding
import cz.talsator.monitoring.extensions.observe
import app.extensions.showDialogSafely
import cz.talsator.monitoring.extensions.showError
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.dialogs.NoPaymentDialog
import java.text.DecimalFormat
import timber.log.Timber

abstract class BaseComposeSaleDialogBottomSheet :
    BaseSaleDialogBottomSheet<ComposeFragmentBinding>() {
    /**
     * Divides micros by 1,000,000 and formats with up to two decimals, dropping trailing zeros,
     * then appends the currency with no separator: 4,990,000 gives 4.99 and 5,000,000 gives 5.
     * Rounding and the decimal separator follow DecimalFormat defaults for the default locale.
     */
    protected fun formatPrice(priceMicros: Float, currency: String): String {
        return priceFormat.format(
            priceMicros / PRICE_DIVIDER
        ) + currency
    }

    protected fun formatDetailPrice(subscriptionDetail: SubscriptionDetail): String {
        return formatPrice(subscriptionDetail.priceMicros.toFloat(), subscriptionDetail.currency)
    }

    protected open fun goBack() {
        // Does nothing when the fragment is detached, because activity is then null.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * A null detail shows the apiErrorCode_29 error instead of starting a purchase.
     */
    protected fun startPurchase(subscriptionDetail: SubscriptionDetail?) {
        if (subscriptionDetail != null) {
            logEvent(
                when (subscriptionDetail.period) {
                    SubscriptionPeriod.MONTH -> "sale_dialog_new_continue_monthly"
                    SubscriptionPeriod.WEEK -> "sale_dialog_new_continue_weekly"
                    SubscriptionPeriod.YEAR -> "sale_dialog_new_continue_yearly"
                }
            )
            // requireActivity throws if the fragment is not attached to an activity.
            billingVM.launchBillingFlow(
                requireActivity(),
                subscriptionDetail
            )
        } else {
            showError(this, R.string.apiErrorCode_29)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return ComposeFragmentBinding.inflate(inflater, container, false).apply {
            // The Compose host calls Content, so subclasses read their own state inside it.
            root.setContent { Content() }
            // Every billingDetailsState update goes to handleRestoreState, whatever call triggered
            // it.
            observe(this@BaseComposeSaleDialogBottomSheet, billingVM.billingDetailsState) {
                handleRestoreState(it)
            }
        }.let {
            createContentView(it)
        }
    }

    /**
     * A no-op, because Compose subclasses read product details from billingVM state inside
     * Content.
     */
    override fun showSubscriptionDetail(detail: SubscriptionDetail) = Unit

    @Composable
    abstract fun Content()

    /**
     * Only a Loaded state acts; other states are ignored. NOTHING_TO_RESTORE shows NoPaymentDialog
     * on the parent fragment manager, while RESTORED and every other value leave the sheet through
     * goBack.
     */
    private fun handleRestoreState(state: BillingVM.BillingDetailsState) {
        if (state is BillingVM.BillingDetailsState.Loaded) {
            when (state.purchases) {
                BillingVM.RestorePurchases.NOTHING_TO_RESTORE -> {
                    Timber.d("restorePurchase(): nothing to be restored")

                    NoPaymentDialog().showDialogSafely(parentFragmentManager)
                }

                BillingVM.RestorePurchases.RESTORED -> {
                    goBack()
                }

                else -> {
                    Timber.d("restorePurchase(): purchase restored")
                    goBack()
                }
            }
        }
    }

    /**
     * Only logs an analytics event. Each name joins the period with pending, successful or
     * unspecified, and any period other than WEEK or MONTH is logged under the year names.
     */
    override fun showPurchaseResult(result: SubscriptionPurchaseResult) {
        logEvent(
            when (result.subscriptionDetail.period) {
                SubscriptionPeriod.WEEK -> when (result.purchase.purchaseState) {
                    Purchase.PurchaseState.PENDING -> "purchase_week_pending"
                    Purchase.PurchaseState.PURCHASED -> "purchase_week_successful"
                    else -> "purchase_week_unspecified"
                }

                SubscriptionPeriod.MONTH ->
                    when (result.purchase.purchaseState) {
                        Purchase.PurchaseState.PENDING -> "purchase_month_pending"
                        Purchase.PurchaseState.PURCHASED -> "purchase_month_successful"
                        else -> "purchase_month_unspecified"
                    }

                else -> {
                    when (result.purchase.purchaseState) {
                        Purchase.PurchaseState.PENDING -> "purchase_year_pending"
                        Purchase.PurchaseState.PURCHASED -> "purchase_year_successful"
                        else -> "purchase_year_unspecified"
                    }
                }
            }
        )
    }

    private companion object {
        /**
         * Play Billing prices are in micro units, one millionth of the currency unit.
         */
        private const val PRICE_DIVIDER = 1000000
        /**
         * One formatter is shared by all instances of every subclass.
         */
        private val priceFormat = DecimalFormat("#.##")
    }
}
