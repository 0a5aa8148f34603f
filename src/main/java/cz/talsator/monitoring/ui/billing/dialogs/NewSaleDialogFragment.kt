/*
 * Shows a Compose subscription offer that compares the defaultPeriod plan with the yearly plan,
 * using billingVm and the formatting and purchase helpers inherited from
 * BaseComposeSaleDialogFragment. onCreate requests details for both periods. Content observes
 * productDetailState, picks each plan's detail out of MultipleLoaded, builds the localized labels
 * and hands everything to NewSaleDialogContent. Yearly is preselected, and pressing buy resolves
 * the selected period to a detail and starts the purchase. FullScreenDialogActivity calls
 * trackCancel when it closes this screen.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.billing.dialogs.newsale.NewSaleDialogContent
import cz.talsator.monitoring.ui.billing.dialogs.newsale.defaultPeriod

class NewSaleDialogFragment : BaseComposeSaleDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both periods are requested together with the FULL variant, because Content looks for
        // them inside one MultipleLoaded list.
        billingVm.getBillingDetails(
            listOf(defaultPeriod, SubscriptionPeriod.YEAR),
            variant = SubscriptionVariant.FULL
        )
    }

    @Composable
    override fun Content() {
        // Shows Loading until the LiveData emits. Any state other than MultipleLoaded leaves both
        // details null, so the price texts render as empty strings.
        val state = billingVm.productDetailState.observeAsState(BillingVM.ProductDetailState.Loading)
        val isLoading = state.value is BillingVM.ProductDetailState.Loading

        val weeklyDetail = (state.value as? BillingVM.ProductDetailState.MultipleLoaded)?.details
            ?.firstOrNull { it.period == defaultPeriod }

        val yearlyDetail = (state.value as? BillingVM.ProductDetailState.MultipleLoaded)?.details
            ?.firstOrNull { it.period == SubscriptionPeriod.YEAR }

        // The selection survives recompositions, and YEAR is selected until the user picks the
        // other plan.
        val selected = remember { mutableStateOf(SubscriptionPeriod.YEAR) }
        val yearlyTrialDays = yearlyDetail?.freeTrialDays ?: 0
        val hasYearlyTrial = yearlyTrialDays > 0

        val yearlyTitle = if (yearlyDetail != null) {
            if (yearlyDetail.freeTrialDays > 0) {
                stringResource(R.string.subsCaption_yearly_withTrial_new, yearlyDetail.freeTrialDays)
            } else {
                stringResource(R.string.subsCaption_yearly_noTrial_new)
            }
        } else ""

        // With a 7-day yearly trial and YEAR selected, the button shows the trial text with 7.
        // Selecting the other plan, or a trial of 0 days, shows the skip text instead.
        val ctaText = if (selected.value == SubscriptionPeriod.YEAR && hasYearlyTrial) {
            stringResource(R.string.newSale_cta_trialFormat, yearlyTrialDays)
        } else {
            stringResource(R.string.skip_button)
        }

        // The discount is converted with toInt, which drops any fraction, and then gets a percent
        // sign. With no discount the badge is null.
        val discount = yearlyDetail?.discount?.let {
            stringResource(R.string.subscription_period_discount_newSale, "${it.toInt()}%")
        }

        // The title depends on whether defaultPeriod is WEEK; any other period uses the monthly
        // strings.
        val weeklyTitleRes = if (defaultPeriod == SubscriptionPeriod.WEEK) {
            R.string.subs_title_weekly_new
        } else {
            R.string.subs_title_monthly_new
        }

        val weeklyPriceRes = if (defaultPeriod == SubscriptionPeriod.WEEK) {
            R.string.subsSubTitle_short_weekly
        } else {
            R.string.subsSubTitle_short_monthly
        }

        // The yearly price wording depends on the same trial check that drives the button text.
        val yearlyPriceRes = if (hasYearlyTrial) {
            R.string.subsSubTitle_short_yearly_trial
        } else {
            R.string.subsSubTitle_short_yearly
        }

        NewSaleDialogContent(
            isLoading = isLoading,
            leftName = stringResource(id = weeklyTitleRes),
            formattedLeftPrice = stringResource(id = weeklyPriceRes, weeklyDetail?.let { formatPrice(it) } ?: ""),
            formattedLeftDayPrice = weeklyDetail?.let { formatPricePerDay(it) } ?: "",
            leftPeriod = defaultPeriod,
            yearlyName = yearlyTitle,
            formattedYearlyPrice = stringResource(id = yearlyPriceRes, yearlyDetail?.let { formatPrice(it) } ?: ""),
            formattedYearlyDayPrice = yearlyDetail?.let { formatPricePerDay(it) } ?: "",
            yearlyBadge = discount,
            buttonText = ctaText,
            selectedPeriod = selected.value,
            selectPeriod = { selected.value = it },
            onBuyClicked = { onDetailChosen(weeklyDetail, yearlyDetail, selected) },
            onRestorePurchasesClicked = { onDismissRequested() },
            onDismiss = { handleBackPress() },
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view events are logged each time the view is created.
        logEvent("first_yearly_offer_view")
        logEvent("sale_dialog_new_view")
    }

    fun trackCancel() {
        logEvent("sale_dialog_new_cancel")
    }

    private fun onDetailChosen(
        weeklyDetail: SubscriptionDetail?,
        yearlyDetail: SubscriptionDetail?,
        selected: MutableState<SubscriptionPeriod>,
    ) {
        // If the defaultPeriod plan is selected but its detail is missing, the yearly detail is
        // used. Otherwise the yearly detail is passed on, even when it is null.
        val chosenDetail = if (selected.value == defaultPeriod) {
            weeklyDetail ?: yearlyDetail
        } else {
            yearlyDetail
        }
        startPurchase(chosenDetail)
    }

    /**
     * The restore button triggers a restore lookup without the discounted flag. It does not close
     * the fragment.
     */
    private fun onDismissRequested() {
        billingVm.getBillingDetails(restore = true, showDiscounted = false)
    }
}
