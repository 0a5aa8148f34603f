/*
 * One onboarding screen: an icon and text, with an optional message and links.
 */
package cz.talsator.monitoring.models

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class OnBoardingPage constructor(
    @DrawableRes val iconRes: Int,
    @StringRes val textRes: Int,
    @StringRes val messageRes: Int? = null,
    val links: String? = null,
)
