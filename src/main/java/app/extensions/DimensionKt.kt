/*
 * Converts a number of density-independent pixels to pixels using the system display metrics.
 */
package app.extensions

import android.content.res.Resources
import android.util.TypedValue

fun Number.dpToPx() = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP,
    toFloat(),
    Resources.getSystem().displayMetrics
)
