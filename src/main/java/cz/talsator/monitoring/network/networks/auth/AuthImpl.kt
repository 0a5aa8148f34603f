/*
 * Sends a password-reset change to the auth server through Retrofit. At construction it picks the
 * base URL, builds Retrofit on the injected OkHttp client and Gson converter, and creates the
 * service proxy. changeResetPassword then sends the API key and a request body, and turns any
 * thrown exception into a failed Result.
 */
package cz.talsator.monitoring.network.networks.auth

import cz.talsator.monitoring.network.networks.BACKEND_URL_PROPERTY
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.network.models.ChangeResetPasswordRequest
import cz.talsator.monitoring.network.networks.auth.services.AuthServices

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class AuthImpl(
    private val okHttpClient: OkHttpClient,
    private val apiKey: String,
    converterFactory: GsonConverterFactory,
    isProdTestUrl: Boolean,
    buildType: BuildType
) : AuthApi {

    /**
     * Only a debug build with isProdTestUrl false uses the debug host; a debug build with the flag
     * set goes to production like any other build.
     */
    private val baseUrl: String = System.getProperty(BACKEND_URL_PROPERTY)?.let { "${it}auth2-server/" } ?: if (buildType.isDebug() && !isProdTestUrl) {
        DEBUG_BASE_URL
    } else {
        PROD_BASE_URL
    }

    private val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(okHttpClient)
        .addConverterFactory(converterFactory)
        .build()

    private val authServices: AuthServices = retrofit.create(AuthServices::class.java)

    override suspend fun changeResetPassword(
        token: String,
        tokenId: String,
        newPassword: String
    ): Result<Unit> {
        return try {
            authServices.resetPassword(
                xApiKey = apiKey,
                request = ChangeResetPasswordRequest(token = token, tokenId = tokenId, newPassword = newPassword)
            )
            // No response body is read; reaching this line only means the call returned without
            // throwing.
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    private companion object {
        const val PROD_BASE_URL = "https://auth-prod.example/auth2-server/"
        const val DEBUG_BASE_URL = "https://auth-dev.example/auth2-server/"
    }
}
