/*
 * Holds string resource IDs for one customer review's title, subtitle and name.
 */
package cz.talsator.monitoring.ui.billing.dialogs.models

import androidx.annotation.StringRes

data class CustomerReviewItem(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    @StringRes val nameRes: Int
)
