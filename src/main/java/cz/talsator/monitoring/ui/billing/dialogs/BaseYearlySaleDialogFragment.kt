/*
 * Base for yearly offer screens: on view creation it logs the offer view, lets the subclass bind
 * its UI, then requests the account state and the yearly billing detail for the chosen variant.
 * The detail comes back through the parent's observers into onSubscriptionDetailLoaded, and
 * successful purchases are logged as yearly events.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding
import app.extensions.startActivityIfResolvable
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult
import cz.talsator.monitoring.core.models.SubscriptionVariant

abstract class BaseYearlySaleDialogFragment<Views : ViewBinding>(
    private val variant: SubscriptionVariant = SubscriptionVariant.FULL
) : BaseSaleDialogFragment<Views>() {

    /**
     * Calling super first registers the parent's observers before getBillingDetail starts.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        logFirstYearlyOfferView()
        bindYearlyOffer()

        accountVm.getUserAccountState(firstCall = true, checkBannerState = false)
        billingVm.getBillingDetail(SubscriptionPeriod.YEAR, variant)
    }

    override fun onPurchaseResult(result: SubscriptionPurchaseResult) {
        // A state of 1 logs the successful event and 2 logs the pending event; any other value
        // logs the unspecified event.
        val event = when (result.purchase.purchaseState) {
            1 -> "purchase_year_successful"
            2 -> "purchase_year_pending"
            else -> "purchase_year_unspecified"
        }
        logEvent(event)
    }

    /**
     * Open so that subclasses can replace or suppress the first-view event.
     */
    protected open fun logFirstYearlyOfferView() {
        logEvent("first_yearly_offer_view")
    }

    abstract fun bindYearlyOffer()

    protected fun openExternalLink() {
        val uri = Uri.parse(getString(R.string.link_paywall))
        // Nothing opens if no activity can handle the paywall link.
        startActivityIfResolvable(Intent(Intent.ACTION_VIEW, uri))
    }
}
