/*
 * Stops OkHttp calls before they reach the network when the device has no usable connection. Each
 * intercept asks ConnectivityManager about the active network and throws NoInternetException
 * instead of proceeding.
 */
package cz.talsator.monitoring.network.interceptors

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import cz.talsator.monitoring.network.exceptions.NoInternetException
import okhttp3.Interceptor
import okhttp3.Response
import timber.log.Timber

class ConnectivityInterceptor(private val connectivityManager: ConnectivityManager) : Interceptor {

    private fun hasInternetConnection(): Boolean {

        // With no active network the capabilities come back null, and the elvis below turns that
        // into false.
        val networkCapabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        val hasInternetConnection = networkCapabilities?.run {
            // Only VPN, Wi-Fi, cellular or Ethernet transports count; any other transport is
            // treated as offline.
            hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
            hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
            hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
            hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        } ?: false

        Timber.d("Has connection: $hasInternetConnection")

        return hasInternetConnection
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        // Because NoInternetException is an IOException, OkHttp and callers see it as an ordinary
        // I/O failure for the call.
        if (!hasInternetConnection()) throw NoInternetException

        return chain.proceed(chain.request())
    }
}
