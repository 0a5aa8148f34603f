/*
 * Carries a Drawable as a Coil fetch result, with value equality over drawable, isSampled and
 * dataSource.
 */
package app.image.result

import android.graphics.drawable.Drawable
import app.imageload.DataSource
import coil.fetch.FetchResult

class DrawableResult(
    val drawable: Drawable,
    val isSampled: Boolean,
    val dataSource: DataSource,
) : FetchResult() {

    /**
     * Returns true at once on identity; otherwise the other object must be a DrawableResult with
     * all three fields equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is DrawableResult &&
            drawable == other.drawable &&
            isSampled == other.isSampled &&
            dataSource == other.dataSource
    }

    /**
     * Mixes the same three fields as equals with multiplier 31, so equal results get equal hashes.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + dataSource.hashCode()
        return result
    }
}
