/*
 * Stops requests before they reach the network when the device has no usable connection, throwing
 * NoInternetException instead of calling proceed.
 */
package cz.talsator.monitoring.network.interceptors

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import cz.talsator.monitoring.network.exceptions.NoInternetException
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

internal class NoConnectionInterceptor(
    private val connectivityManager: ConnectivityManager,
) : Interceptor {

  /**
   * Treats the active network as connected when it reports VPN, cellular, Wi-Fi or Ethernet
   * transport. Missing capabilities, as when there is no active network, give false, and each
   * result is logged at debug level.
   */
  private fun hasConnection(): Boolean {
    val activeNetwork = connectivityManager.activeNetwork

    val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)
    val hasConnection = if (capabilities != null) {
      capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
          capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
          capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
          capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
    } else {
      false
    }

    Timber.d("Has connection: $hasConnection")
    return hasConnection
  }

  override fun intercept(chain: Interceptor.Chain): Response =
      if (hasConnection()) {
        chain.proceed(chain.request())
      } else {
        throw NoInternetException
      }
}
