/*
 * Helpers that judge image orientation from EXIF rotation, and decide whether a policy allows
 * decoding a given MIME type.
 */
package app.imageload

import coil.decode.ExifData

internal fun ExifData.isRotated(): Boolean = rotationDegrees > 0

/**
 * True only for quarter turns, where width and height trade places; 180 counts as rotated but not
 * swapped.
 */
internal fun ExifData.isSwapped(): Boolean = rotationDegrees == 90 || rotationDegrees == 270

internal fun RespectPolicy.isDecodeAllowed(
    mimeType: String?,
): Boolean = when (this) {
    // A null MIME type is refused, and so is image/png.
    RespectPolicy.RESPECT_PERFORMANCE -> mimeType != null && mimeType in supportedMimeTypes
    RespectPolicy.IGNORE -> false
    RespectPolicy.RESPECT_ALL -> true
}

private val supportedMimeTypes = setOf("image/jpeg", "image/webp", "image/heic", "image/heif")
