/*
 * Passes every request unchanged to a Chucker interceptor built once from the application, so that
 * HTTP traffic is recorded for inspection.
 */
package cz.talsator.monitoring.network.interceptors

import android.app.Application
import com.chuckerteam.chucker.api.ChuckerInterceptor
import okhttp3.Interceptor
import okhttp3.Response

internal class NetworkInterceptor(application: Application) : Interceptor {

  private val chuckerInterceptor =
      ChuckerInterceptor.Builder(application).build()

  override fun intercept(chain: Interceptor.Chain): Response = chuckerInterceptor.intercept(chain)
}
