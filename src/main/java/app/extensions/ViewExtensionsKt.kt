/*
 * View helpers that dim disabled views to half opacity and attach a click listener that ignores
 * repeated taps.
 */
package app.extensions

import android.view.View

fun View.setEnabledWithAlpha(value: Boolean) {
    alpha = if (value) 1.0f else 0.5f
    isEnabled = value
}

fun View.setSafeClickListener(onSafeClick: (View) -> Unit) {
    setOnClickListener(SafeClickListener { onSafeClick(it) })
}
