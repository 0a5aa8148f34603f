/*
 * Implements Coil's ViewSizeResolver by storing a view and a padding flag, with value equality
 * over both so equal resolvers compare and hash alike.
 */
package image.size

import android.view.View

import coil.size.ViewSizeResolver

/**
 * A [ViewSizeResolver] holding the given [view] and [subtractPadding] flag.
 */
class SimpleViewSizeResolver<T : View>(
    override val view: T,
    override val subtractPadding: Boolean,
) : ViewSizeResolver<T> {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is SimpleViewSizeResolver<*> &&
            view == other.view &&
            subtractPadding == other.subtractPadding
    }

    /**
     * Combines both fields with the usual 31 multiplier, staying consistent with equals.
     */
    override fun hashCode(): Int {
        return view.hashCode() * 31 + subtractPadding.hashCode()
    }
}
