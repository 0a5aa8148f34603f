/*
 * Pairs a feature's string resource with whether it is free.
 */
package cz.talsator.monitoring.ui.billing.dialogs.models

import androidx.annotation.StringRes

data class FreemiumItem(
    @StringRes val textRes: Int,
    val isFree: Boolean
)
