/*
 * Shows a Compose sale dialog for the yearly full subscription. The product is requested once in
 * onCreate, and Content observes billingVM.productDetail. From whether the loaded detail has a
 * free trial, it derives the title, the button label and the price line. Button callbacks start
 * the purchase, open the terms or privacy URL, or dismiss the dialog, and each view creation
 * records an analytics event.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.res.stringResource

import cz.gartelix.lois.R
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionVariant
import app.extensions.startActivitySafely
import cz.talsator.monitoring.ui.billing.BillingVM
import cz.talsator.monitoring.ui.billing.dialogs.whiteSaleDialog.WhiteSaleDialogContent

class WhiteSaleDialogFragment  : BaseComposeSaleDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Loading in onCreate rather than onViewCreated means a recreated view does not request
        // the product again.
        billingVm.getBillingDetail(SubscriptionPeriod.YEAR,
            SubscriptionVariant.FULL
        )
    }

    @Composable
    override fun Content() {
        // Loading is the initial value until the LiveData emits.
        val state = billingVm.productDetailState.observeAsState(BillingVM.ProductDetailState.Loading).value
        val isLoading = state is BillingVM.ProductDetailState.Loading
        val detail = (state as? BillingVM.ProductDetailState.SubscriptionLoaded)?.detail
        // A missing detail counts as zero trial days, so hasTrial is false while loading.
        // freeTrialDays = 14 gives true and a button label filled with 14.
        val hasTrial = (detail?.freeTrialDays ?: 0) > 0

        val body = if (hasTrial)
            stringResource(R.string.white_sale_dialog_title)
        else
            stringResource(R.string.payment_dialog_expensive_buy)

        val cta = if (hasTrial)
            stringResource(R.string.white_sale_dialog_trial_button, detail?.freeTrialDays ?: 0)
        else
            stringResource(R.string.yearly_plan)

        // The price line is empty until a detail is loaded. After that, it picks its string by the
        // same hasTrial flag that sets showPriceInfo.
        val price = if (detail == null)
            ""
        else if (hasTrial)
            stringResource(R.string.white_sale_dialog_price, formatPrice(detail))
        else
            stringResource(R.string.white_sale_dialog_price_after_trial, formatPrice(detail))

        WhiteSaleDialogContent(
            isLoading = isLoading,
            titleText = body,
            buttonText = cta,
            isEnabled = detail != null,
            formattedPrice = price,
            onButtonClick = { startPurchase(detail) },
            onTermsClick = {
                val url = getString(R.string.tos_url)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                requireContext().startActivitySafely(intent)
            },
            onPrivacyClick = {
                val url = getString(R.string.privacy_url)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                requireContext().startActivitySafely(intent)
            },
            onCloseClick = { handleBackPress() }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The event is logged on each view creation, so a recreated view logs it again.
        logEvent("first_yearly_offer_view")
    }

    fun trackCancel() {
        logEvent("sale_dialog_new_cancel")
    }
}
