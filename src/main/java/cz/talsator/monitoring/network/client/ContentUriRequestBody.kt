/*
 * Streams the content behind an Android content URI as an OkHttp request body, with its media type
 * taken from the content resolver.
 */
package cz.talsator.monitoring.network.client

import android.content.ContentResolver
import android.net.Uri
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

internal class ContentUriRequestBody(
    private val contentResolver: ContentResolver,
    private val contentUri: Uri,
) : RequestBody() {

  override fun contentType(): MediaType? =
      contentResolver.getType(contentUri)?.toMediaTypeOrNull()

  /**
   * Throws IOException when the resolver returns no stream; otherwise copies the whole stream into
   * the sink.
   */
  override fun writeTo(sink: BufferedSink) {
    val input = contentResolver.openInputStream(contentUri)
        ?: throw IOException("Couldn't open content URI for reading")

    input.source().use { source ->
      sink.writeAll(source)
    }

    input.close()
  }
}
