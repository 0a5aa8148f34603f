/*
 * Streams the bytes behind a content URI as an OkHttp request body. The stream is reopened from
 * the ContentResolver on each writeTo call, so a retried request reads the source again.
 */
package cz.talsator.monitoring.network.client

import android.content.ContentResolver
import android.net.Uri
import java.io.IOException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

class UriRequestBody(private val contentResolver: ContentResolver,
    private val contentUri: Uri) : RequestBody() {

    /**
     * Null when the provider reports no MIME type or it cannot be parsed; no content length is
     * declared, so OkHttp sends the body chunked.
     */
    override fun contentType() = contentResolver.getType(contentUri)?.toMediaTypeOrNull()

    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        // A null stream is turned into an IOException, so the call fails instead of sending an
        // empty body.
        val input = contentResolver.openInputStream(contentUri)
        if (input != null) {
            val source = input.source()
            source.use { sink.writeAll(it) }
            input.close()
        } else {
            throw IOException("Couldn't open content URI for reading")
        }
    }
}
