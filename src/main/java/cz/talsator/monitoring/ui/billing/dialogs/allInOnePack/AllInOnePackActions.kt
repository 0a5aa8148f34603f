/*
 * Bundles the pack dialog's three click callbacks, each defaulting to a no-op.
 */
package cz.talsator.monitoring.ui.billing.dialogs.allInOnePack

internal data class AllInOnePackActions(
    val buyClicked: () -> Unit = {},
    val closeClicked: () -> Unit = {},
    val restorePurchases: () -> Unit = {}
)
