/*
 * Provides a sale dialog on a ScrollTextBinding whose dismiss, purchase-result and detail-loaded
 * handlers are all empty, so it reacts to no billing callbacks.
 */
package cz.talsator.monitoring.ui.billing.dialogs

import app.ui.binding.ScrollTextBinding
import cz.talsator.monitoring.core.models.SubscriptionDetail
import cz.talsator.monitoring.core.models.SubscriptionPurchaseResult

class BabyTrackerExpiredFragment : BaseSaleDialogFragment<ScrollTextBinding>() {

    fun onDismissAction() {
    }

    override fun onPurchaseResult(result: SubscriptionPurchaseResult) {

    }

    override fun onSubscriptionDetailLoaded(subscriptionDetail: SubscriptionDetail) {
    }
}
