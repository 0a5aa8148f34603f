/*
 * Holds string resource ids for a review's title, subtitle and reviewer name.
 */
package app.paywall

import androidx.annotation.StringRes

data class CustomerReviewItem(
    @StringRes val titleRes: Int,
    @StringRes val subtitleRes: Int,
    @StringRes val nameRes: Int
)
