/*
 * Groups the dialog's four callbacks. Each defaults to an empty lambda, so any callback left unset
 * does nothing when tapped.
 */
package cz.talsator.monitoring.ui.billing.dialogs.freemium

import cz.talsator.monitoring.core.models.SubscriptionPeriod

data class FreemiumDialogActions(
    val selectPeriod: (SubscriptionPeriod) -> Unit = {},
    val onBuyClicked: () -> Unit = {},
    val onRestorePurchasesClicked: () -> Unit = {},
    val closeDialog: () -> Unit = {}
)
