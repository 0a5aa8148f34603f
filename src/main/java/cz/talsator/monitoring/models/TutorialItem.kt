/*
 * One tutorial step with icon, title and message; gravity places it and defaults to
 * Gravity.BOTTOM.
 */
package cz.talsator.monitoring.models

import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class TutorialItem constructor(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    val gravity: Int = Gravity.BOTTOM
)
