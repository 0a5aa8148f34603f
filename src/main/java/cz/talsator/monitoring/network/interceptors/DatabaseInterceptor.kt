/*
 * Writes each OkHttp exchange to the app's network log through Logging.logNetwork. Method, URL and
 * status are always logged. Headers and bodies are logged only when the URL contains no excluded
 * path. Request headers are narrowed to BaseServices.loggableHeaders(). Failed responses get an
 * extra entry carrying the status message.
 */
package cz.talsator.monitoring.network.interceptors

import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.network.networks.BaseServices
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer

class DatabaseInterceptor : Interceptor {

    /**
     * Serialises the request body into a temporary buffer and decodes it as UTF-8. A request
     * without a body yields nothing written.
     */
    private fun readRequestBody(request: Request): String =
        Buffer().use { buffer ->
            val originalRequest = request.newBuilder().build()
            originalRequest.body?.writeTo(buffer)
            buffer.readUtf8()
        }

    private fun isLoggableUrl(request: Request): Boolean {
        // Matching is by substring of the full URL, query included. So "login" also covers
        // "login/google", and any URL with "settings" anywhere in it is skipped.
        EXCLUDED_PATHS.forEach { path ->
            if (request.url.toUrl().toString().contains(path))
                return false
        }

        return true
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        Logging.logNetwork(
            "DatabaseInterceptor\$intercept",
            "Method: ${request.method}, URL: ${request.url}",
            "request"
        )

        if (isLoggableUrl(request)) {
            // Only headers whose names appear in BaseServices.loggableHeaders() are kept, written
            // as "name = value".
            val headers = request.headers
                .filter { BaseServices.loggableHeaders().contains(it.first) }
                .map { "${it.first} = ${it.second}" }
            val requestBody = readRequestBody(request)
            Logging.logNetwork(
                "DatabaseInterceptor\$intercept",
                "Headers: $headers, body: $requestBody",
                "request"
            )
        }

        val response = chain.proceed(request)

        Logging.logNetwork(
            "DatabaseInterceptor\$intercept",
            "Status: ${response.code}",
            "response"
        )

        // Checks the response's own request, which can differ from the original if later
        // interceptors rewrote or redirected it.
        if (isLoggableUrl(response.request)) {
            val headers = response.headers
            // peekBody copies the body without consuming it, so the caller can still read the
            // response afterwards; the Long.MAX_VALUE limit means the whole body is copied.
            val body = response.peekBody(Long.MAX_VALUE).string()
            Logging.logNetwork(
                "DatabaseInterceptor\$intercept",
                "Headers: $headers, body: $body",
                "response"
            )
        }

        // Any status outside 200–299 adds a failure entry, even for excluded paths.
        if (!response.isSuccessful) {
            Logging.logNetwork(
                "DatabaseInterceptor\$intercept",
                "Failure: ${response.message}",
                "response"
            )
        }

        return response
    }

    companion object {
        /**
         * Path fragments whose headers and bodies are never logged; see isLoggableUrl for how they
         * match.
         */
        private val EXCLUDED_PATHS = arrayOf(
            "feedback",
            "change_password",
            "login/google",
            "upgrade_anonymous",
            "register_trial/free",
            "register/free",
            "settings",
            "pairing_codes/generate",
            "pairing_codes/consume",
            "refresh_token",
            "login",
            "reset_password",
        )
    }
}
