/*
 * Logs each request and response through OkHttp's HttpLoggingInterceptor, delegating every call to
 * it.
 */
package cz.talsator.monitoring.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Interceptor for log request and response server communication
 */
class LoggingInterceptor : Interceptor {
    private val delegate = HttpLoggingInterceptor().apply {
        // BODY level logs request and response lines, headers and full bodies.
        level = HttpLoggingInterceptor.Level.BODY
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        return delegate.intercept(chain)
    }
}
