package cz.talsator.clones.utils

import android.content.Context
import android.util.TypedValue

/** The colour the current theme gives the attribute [attr]. */
fun Context.getColorAttr(attr: Int): Int {
    val value = TypedValue()
    theme.resolveAttribute(attr, value, true)
    return value.data
}
