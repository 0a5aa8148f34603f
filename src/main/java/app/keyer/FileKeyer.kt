/*
 * Keys a File by its path, adding its last-modified time when the flag is set, so an edited file
 * gets a new key.
 */
package app.keyer

import coil.request.Options

import java.io.File

internal class FileKeyer(
    private val addLastModifiedToFileCacheKey: Boolean
) : Keyer<File> {

    override fun key(data: File, options: Options): String {
        return if (addLastModifiedToFileCacheKey) {
            "${data.path}:${data.lastModified()}"
        } else {
            data.path
        }
    }
}
