/*
 * Answers OkHttp authentication challenges by checking whether the stored access token has been
 * replaced and, if so, retrying the request once with the new token. It acts only when the
 * rejected request carried a Bearer header and both an access token and a refresh token are
 * stored. It calls network.getServerTime, then compares the stored token with the one read before
 * that call. Every other path returns null, so OkHttp gives up and delivers the 401.
 */
package cz.talsator.monitoring.network.client

import app.network.MonitoringApi
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.networks.BaseServices
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class TokenAuthenticator(private val storage: MonitoringStorage,
    private val network: MonitoringApi) : Authenticator {

    /**
     * Looks at the request that failed and matches "Bearer" anywhere in the Authorization value.
     */
    private fun hasBearerAuth(response: Response): Boolean = response.request
        .header("Authorization")?.contains("Bearer") == true

    private fun withAccessToken(request: Request, accessToken: String): Request {
        return request
            .newBuilder()
            .header("Authorization", BaseServices.authorizationValue(accessToken))
            .build()
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        // Read before the server call so that a token changed during the call can be detected.
        val accessToken = storage.getAccessToken().orEmpty()

        return when {
            hasBearerAuth(response) && accessToken.isNotEmpty() -> {
                if (storage.getRefreshToken().isNullOrEmpty()) {
                    return null
                }

                // Blocking call on OkHttp's worker thread; failures arrive wrapped in the Result
                // rather than as exceptions.
                val request: Result<Boolean> = network.getServerTime()

                return when {
                    request.isSuccess -> {
                        // Retry only when the stored access token has changed
                        var result: Request? = null
                        // For example, token "a" before the call, "b" after it and a true result
                        // gives a retry with "b"; if it is still "a", null is returned so the same
                        // rejected token is not resent.
                        if (request.getOrThrow() && (storage.getAccessToken() != accessToken)) {
                            result = withAccessToken(response.request, storage.getAccessToken().orEmpty())
                        }
                        result
                    }
                    else -> null
                }
            }
            else -> null
        }
    }
}
