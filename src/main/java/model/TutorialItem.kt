package model

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class TutorialItem(
    @DrawableRes val imageResource: Int,
    @StringRes val descriptionStringResource: Int,
    @StringRes val actionStringResource: Int
)
