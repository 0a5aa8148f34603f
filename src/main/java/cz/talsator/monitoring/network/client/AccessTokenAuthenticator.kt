/*
 * Retries a request rejected with a bearer token once stored credentials yield a different token
 * in storage; otherwise returns null, which tells OkHttp to stop.
 */
package cz.talsator.monitoring.network.client

import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.NetworkApi
import cz.talsator.monitoring.network.networks.BaseServices
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

internal class AccessTokenAuthenticator(
    private val storage: StorageApi,
    private val network: NetworkApi,
) : Authenticator {

  /**
   * True only when the failed request's Authorization header contains Bearer; a missing header
   * gives false.
   */
  private fun Response.hasBearerToken(): Boolean {
    val authorizationHeader = request.header("Authorization")
    return authorizationHeader?.contains("Bearer") == true
  }

  private fun Request.withAccessToken(accessToken: String): Request =
      newBuilder()
          .header("Authorization", BaseServices.authorizationHeader(accessToken))
          .build()

  override fun authenticate(route: Route?, response: Response): Request? {
    val currentAccessToken = storage.subject
    // The token is captured before the credentials are read, so a refresh can be detected
    // afterwards by comparing the two values.
    val accessTokenActual = response.hasBearerToken() && currentAccessToken.isNotEmpty()

    if (accessTokenActual) {
      if (storage.baseUrl.isEmpty()) {
        return null
      }

      // Retry only when re-authentication succeeded and produced a different token
      network.storedCredentials.onSuccess { loggedIn ->
        val newAccessToken = storage.subject
        // A retry needs a success that reports true and a changed storage.subject; the return
        // exits authenticate itself, because onSuccess is inline.
        if (loggedIn && newAccessToken != currentAccessToken) {
          return response.request.withAccessToken(
              newAccessToken,
          )
        }
      }
    }
    return null
  }
}
