/*
 * Fills in the base sale sheet's abstract settings with a monthly subscription period and a day
 * count of 31.
 */
package cz.talsator.monitoring.ui.billing.dialogs.allInOnePack

import cz.talsator.monitoring.core.models.SubscriptionPeriod
import cz.talsator.monitoring.ui.billing.dialogs.BaseAllInOnePackSaleDialogBottomSheet

class AllInOnePackSaleDialogBottomSheet : BaseAllInOnePackSaleDialogBottomSheet() {

    override val subscriptionPeriod: SubscriptionPeriod = SubscriptionPeriod.MONTH
    override val dayCount: Int = 31
}
