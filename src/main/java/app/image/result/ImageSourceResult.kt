/*
 * Carries an ImageSource and optional MIME type as a Coil fetch result, with value equality over
 * all three properties.
 */
package app.image.result

import app.imageload.DataSource
import coil.decode.ImageSource
import coil.fetch.FetchResult

class ImageSourceResult(
    val source: ImageSource,
    val mimeType: String?,
    val dataSource: DataSource,
) : FetchResult() {

    /**
     * A null mimeType equals only another null mimeType.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is ImageSourceResult &&
            source == other.source &&
            mimeType == other.mimeType &&
            dataSource == other.dataSource
    }

    /**
     * A null mimeType adds 0, so two results with null types and equal other fields hash alike.
     */
    override fun hashCode(): Int {
        var result = source.hashCode()
        result = 31 * result + (mimeType?.hashCode() ?: 0)
        result = 31 * result + dataSource.hashCode()
        return result
    }
}
