/*
 * Describes one tutorial step's icon, title and message; gravity defaults to Gravity.BOTTOM when
 * not given.
 */
package app.ui

import android.view.Gravity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class TutorialItem(
    @DrawableRes val iconRes: Int,
    @StringRes val titleRes: Int,
    @StringRes val messageRes: Int,
    val gravity: Int = Gravity.BOTTOM
)
