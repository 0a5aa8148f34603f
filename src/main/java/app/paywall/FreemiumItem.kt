/*
 * Pairs a text resource id with a flag marking it free.
 */
package app.paywall

import androidx.annotation.StringRes

data class FreemiumItem(
    @StringRes val textRes: Int,
    val isFree: Boolean
)
