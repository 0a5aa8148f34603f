package app.imageload

import android.graphics.drawable.Drawable

// A decoded drawable and whether it was sampled while decoding.
class DecodedDrawable(
    val drawable: Drawable,
    val isSampled: Boolean,
) {
    /**
     * Value equality: the same drawable with different isSampled values is not equal.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is DecodedDrawable) {
            drawable == other.drawable && isSampled == other.isSampled
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        // Uses both fields that equals compares, keeping the two consistent.
        return drawable.hashCode() * 31 + isSampled.hashCode()
    }
}
