/*
 * Shows a bottom-sheet offer for one subscription plan and starts its purchase. It reads two
 * SubscriptionDetail arguments: "year" supplies the derived figure shown in hardwarePrice, and
 * "detail" supplies the title price, the trial button text and the plan that is bought. Every
 * button dismisses the sheet. Only purchase also calls the activity-scoped BillingVM.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.dialogs.BaseBottomSheetDialogFragment
import cz.talsator.monitoring.databinding.FragmentBetterOfferBinding
import app.extensions.setSafeClickListener
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class BetterOfferBottomSheet : BaseBottomSheetDialogFragment<FragmentBetterOfferBinding>() {

    /**
     * Scoped to the activity, so this is the same BillingVM instance that the host activity and
     * its other fragments see.
     */
    private val billingVM: BillingVM by activityViewModel()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return bindView(FragmentBetterOfferBinding.inflate(inflater, container, false))
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // requireArguments and the hard casts throw if the arguments, either key, or the expected
        // type are missing.
        val periodEquivalent = requireArguments().getSerializable("year") as SubscriptionDetail
        val detail = requireArguments().getSerializable("detail") as SubscriptionDetail
        // Separator taken from the first non-digit character of the formatted price
        val realPriceFormat =
            periodEquivalent.price.find { !it.isDigit() } ?: '.'
        // For example, 12_000_000 micros gives 12 × 3.5 = 42.0, which truncates to 42 and is shown
        // as "42.00 EUR" with the '.' fallback. Any fraction is dropped, not rounded, because of
        // toInt.
        val pricePerMonth =
            (periodEquivalent.priceMicros * 3.5f / 1_000_000f).toInt()
                .toString() + realPriceFormat + "00 " + periodEquivalent.currency
        withBinding {
            cancel.setOnClickListener { dismissOnClick(it) }
            purchase.setSafeClickListener { onPurchaseClick(detail,it) }
            notNow.setSafeClickListener { onNotNowClick(it) }
            // With no trial, the button keeps the text set in the layout.
            if (detail.freeTrialDays > 0) {
                purchase.text = getString(R.string.purchase_button_monitoring_trial, detail.freeTrialDays.toString())
            }
            // An exhaustive when, so any new SubscriptionPeriod value must be mapped here.
            val pricePeriod = when (detail.period) {
                SubscriptionPeriod.WEEK -> R.string.price_week
                SubscriptionPeriod.MONTH -> R.string.price_month
                SubscriptionPeriod.YEAR -> R.string.price_year
            }
            hardwarePrice.text = pricePerMonth
            title.text = requireActivity().getString(pricePeriod, detail.price + " " + detail.currency)
        }
    }

    private fun dismissOnClick(view: View) = dismiss()

    private fun onPurchaseClick(detail: SubscriptionDetail, view: View) {
        // Dismisses first, then hands the activity and the chosen detail to BillingVM for the
        // purchase flow.
        dismiss()
        billingVM.purchaseSubscription(requireActivity(), detail)
    }

    private fun onNotNowClick(view: View) = dismiss()

    companion object
}
