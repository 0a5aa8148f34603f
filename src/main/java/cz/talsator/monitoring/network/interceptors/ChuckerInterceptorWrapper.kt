/*
 * Adapts Chucker's interceptor so it can be built from an Application and passed around as a plain
 * OkHttp Interceptor.
 */
package cz.talsator.monitoring.network.interceptors

import android.app.Application
import com.chuckerteam.chucker.api.ChuckerInterceptor
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Delegates to [ChuckerInterceptor].
 */
internal class ChuckerInterceptorWrapper(
    application: Application,
) : Interceptor {
    /**
     * Built once per wrapper with the builder's defaults and reused for every call.
     */
    private val chuckerInterceptor = ChuckerInterceptor.Builder(application)
        .build()

    override fun intercept(chain: Interceptor.Chain): Response {

        // Hands the whole chain to Chucker, which proceeds with it and returns its response.
        return chuckerInterceptor.intercept(chain)
    }
}
