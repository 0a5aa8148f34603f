/*
 * Turns a content URI that points at an image into Base64 text. It opens the stream through the
 * application's content resolver, decodes it to a bitmap, re-encodes that as JPEG and then as
 * Base64. The work runs on the IO dispatcher, and a failure returns an empty string instead of
 * throwing.
 */
package cz.talsator.monitoring.helpers

import android.app.Application
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.io.ByteArrayOutputStream

class FileHelper(private val application: Application) {

    private suspend fun encodeImage(bitmap: Bitmap): String = withContext(Dispatchers.IO) {
        val outputStream = ByteArrayOutputStream()
        // Quality 50 on the 0–100 scale trades detail for a shorter string; Base64.DEFAULT also
        // inserts line breaks into the output.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream)
        val bytes = outputStream.toByteArray()
        Base64.encodeToString(bytes, Base64.DEFAULT)
    }

    suspend fun uriToBase64(uri: Uri): String =
        withContext(Dispatchers.IO) {
            try {
                // A null stream returns an empty string right away, without logging.
                val stream = application.contentResolver.openInputStream(uri) ?: return@withContext ""
                stream.use {
                    // If the bytes are not a decodable image, decodeStream gives null, the !!
                    // throws, and the catch below turns that into an empty string.
                    val bitmap = BitmapFactory.decodeStream(it)
                    encodeImage(bitmap!!)
                }
            } catch (e: Exception) {
                Timber.tag("FileHelper\$uriToBase64").e("File not found at :$uri")
                ""
            }
        }
}
