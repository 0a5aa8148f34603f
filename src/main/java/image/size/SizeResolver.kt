package image.size

import androidx.annotation.MainThread

import coil.size.Size

/**
 * Resolves a target [Size].
 */
interface SizeResolver {

    /**
     * Must be called on the main thread, and may suspend before returning.
     */
    @MainThread
    suspend fun size(): Size
}
