/*
 * Holds strings that are already formatted, so the dialog can show them as plain text without
 * further formatting.
 */
package cz.talsator.monitoring.ui.billing.dialogs.allInOnePack

internal data class AllInOnePackData(
    val formattedPrice: String,
    val formattedNormalPrice: String,
    val saveText: String,
    val buttonText: String,
    val thenPrice: String
)
