/*
 * Shows a Compose sale sheet that sells the yearly subscription and compares it with a second plan
 * that subclasses pick through period2 and periodDays. onCreate asks billingVM for both products.
 * Content watches productDetailState and shows a loader until a multi-product result holds both
 * details. It then renders prices, discount and button texts, and sends clicks to the purchase,
 * close and restore helpers. Restore outcomes come back through the base class's
 * billingDetailsState observer.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource
import cz.gartelix.lois.R
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.extensions.closeSheet
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.billing.dialogs.allInOnePack.AllInOnePackActions
import cz.talsator.monitoring.ui.billing.dialogs.allInOnePack.AllInOnePackContent
import cz.talsator.monitoring.ui.billing.dialogs.allInOnePack.AllInOnePackData
import cz.talsator.monitoring.ui.compose.ui.LoaderScreen
import cz.talsator.monitoring.ui.main.MainActivity

abstract class BaseAllInOnePackSaleDialogBottomSheet : BaseComposeSaleDialogBottomSheet() {

    abstract val period2: SubscriptionPeriod
    /**
     * Length in days of the period2 plan, used to scale its price to 365 days; it must be non-zero
     * because Content divides by it.
     */
    abstract val periodDays: Int
    /**
     * Private and never set in this class, so isDismissAllowed returns false.
     */
    private var dismissAllowed = false

    private fun onPurchaseClick(detail: SubscriptionDetail) {
        startPurchase(detail)
    }

    /**
     * Inside MainActivity the sheet dismisses itself; in any other host the closing is left to
     * closeSheet.
     */
    private fun onCloseClick() {
        if (activity is MainActivity) {
            dismiss()
        } else {
            closeSheet(this)
        }
    }

    /**
     * The outcome is not handled here; it arrives through billingDetailsState, which the base
     * class observes and passes to handleRestoreState.
     */
    private fun onRestoreClick() {
        billingVM.restorePurchases(true, false)
    }

    @Composable
    override fun Content() {
        val state by billingVM.productDetailState.observeAsState(BillingVM.ProductDetailState.Loading)
        val multipleState = state as? BillingVM.ProductDetailState.MultipleLoaded
        // Any other state, or a list missing either period, leaves a detail null, so the loader
        // stays on screen.
        val yearlyDetail = multipleState?.details?.firstOrNull { it.period == SubscriptionPeriod.YEAR }
        val monthlyDetail = multipleState?.details?.firstOrNull { it.period == period2 }

        if (yearlyDetail != null && monthlyDetail != null) {

            // A positive trial length picks the trial button text with the day count and the
            // white_sale_dialog_price description; zero picks the yearly_plan label and the
            // after-trial description.
            val freeTrial = yearlyDetail.freeTrialDays > 0
            val yearlyBtnText = if (freeTrial) {
                stringResource(R.string.white_sale_dialog_trial_button, yearlyDetail.freeTrialDays)
            } else stringResource(R.string.yearly_plan)

            val yearlyResTextDescriptionRes = if (freeTrial) {
                R.string.white_sale_dialog_price
            } else R.string.white_sale_dialog_price_after_trial

            val yearlorYearlyPriceText = formatDetailPrice(yearlyDetail)
            val yearlyDescriptionText =
                stringResource(yearlyResTextDescriptionRes, yearlorYearlyPriceText)

            // Scaling example: periodDays 30 and 4,990,000 micros give about 60,711,000 micros a
            // year, which formatPrice shows as 60.71 followed by the currency. The purchase button
            // always buys the yearly detail, never the period2 one.
            AllInOnePackContent(
                data = AllInOnePackData(
                    priceText = formatDetailPrice(yearlyDetail),
                    // Price of the other plan scaled to a whole year
                    monthlyPriceText = formatPrice(
                        (monthlyDetail.priceMicros / this.periodDays * 365).toFloat(),
                        monthlyDetail.currency
                    ),
                    discountText = stringResource(
                        R.string.save_percent,
                        "${yearlyDetail.discount}%"
                    ),
                    yearlyBtnText = yearlyBtnText,
                    yearlyDescriptionText = yearlyDescriptionText,
                ),
                actions = AllInOnePackActions(
                    onPurchaseClick = { onPurchaseClick(yearlyDetail) },
                    onCloseClick = { onCloseClick() },
                    onRestoreClick = { onRestoreClick() },
                ),
            )
        } else {
            LoaderScreen()
        }
    }

    /**
     * The requested details reach the screen through productDetailState, which Content observes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both the offered plan and the yearly plan are needed for the comparison
        this.billingVM.loadProducts(
            listOf(period2, SubscriptionPeriod.YEAR),
            SubscriptionVariant.FULL
        )
    }

    override fun isDismissAllowed(): Boolean {
        return dismissAllowed
    }
}
