package cz.talsator.monitoring.network.networks.check

import cz.talsator.monitoring.network.models.ServerStatus

import okhttp3.OkHttpClient
import okhttp3.Request

import timber.log.Timber

/*
 * Checks connectivity by sending a HEAD request to a well-known URL.
 */
internal class CheckNetworkImpl : NetworkChecker {

    /**
     * One client and one request are built per instance and reused by every check.
     */
    private val client = OkHttpClient()
    private val request = Request.Builder()
        .url(REQUEST_URL)
        .head() // Makes sure we send the minimum data needed (head)
        .build()

    companion object {
        private const val REQUEST_URL = "https://google.com"
    }

    override suspend fun checkServer(): ServerStatus {
        return try {
            val result = client.newCall(request).execute()
            val success = result.use { it.isSuccessful }
            Timber.d("Connection checked: $request result: $success")
            // Any non-2xx reply gives UNKNOWN, the same as an exception; only a 2xx reply gives
            // UP.
            if (success) ServerStatus.UP else ServerStatus.UNKNOWN
        } catch (e: Exception) {
            Timber.d("Connection failed: $request exception: $e")
            ServerStatus.UNKNOWN
        }
    }
}
