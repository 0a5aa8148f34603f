package image.size

import android.view.View

import coil.size.ViewSizeResolver

/**
 * Return a [ViewSizeResolver] for the given [view].
 */
fun <T : View> viewSizeResolver(view: T, subtractPadding: Boolean = true): ViewSizeResolver<T> {
    // Padding is subtracted unless stated otherwise; each call creates a new resolver.
    return SimpleViewSizeResolver(view, subtractPadding)
}
