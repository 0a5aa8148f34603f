/*
 * Holds one onboarding page's icon and text; the message and links are optional and default to
 * null.
 */
package app.ui

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class OnBoardingPage(
    @DrawableRes val iconRes: Int,
    @StringRes val textRes: Int,
    @StringRes val messageRes: Int? = null,
    val links: String? = null,
)
