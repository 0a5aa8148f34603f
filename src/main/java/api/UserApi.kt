/*
 * Handles account operations: password or Google login, free registration, password reset and
 * change, deletion, sub-accounts, newsletter, email verification, and upgrades. The three login
 * and registration calls and reset use the API key; the rest use the user token. Methods returning
 * UserResponse or Unit throw on non-2xx statuses, while those returning Response<Unit> report
 * failures through the response.
 */
package api

import cz.talsator.monitoring.network.models.ChangePasswordRequest
import cz.talsator.monitoring.network.models.DeleteSubAccountRequest
import cz.talsator.monitoring.network.models.GoogleLoginRequest
import cz.talsator.monitoring.network.models.LoginRequest
import cz.talsator.monitoring.network.models.RegisterFreeRequest
import cz.talsator.monitoring.network.models.ResetPasswordRequest
import cz.talsator.monitoring.network.models.SubAccountResponse
import cz.talsator.monitoring.network.models.UpgradeFreeSocialRequest
import cz.talsator.monitoring.network.models.UserResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

interface UserApi {
    /**
     * login, loginWithGoogle and registerFree all yield a UserResponse, so every sign-in path can
     * be handled with one result type.
     */
    @POST("v1/users/login")
    suspend fun login(
        @Header("X-API-Key") xApiKey:String,
        @Body login: LoginRequest
    ): UserResponse

    @POST("v1/users/login/google")
    suspend fun loginWithGoogle(
        @Header("X-API-Key") xApiKey:String,
        @Body data: GoogleLoginRequest
    ): UserResponse

    @POST("v1/users/register/free")
    suspend fun registerFree(
        @Header("X-API-Key") xApiKey:String,
        @Body register: RegisterFreeRequest
    ): UserResponse

    /**
     * Reset runs under the API key with no user token, and its response body is discarded.
     */
    @POST("v1/users/reset_password")
    suspend fun resetPassword(
        @Header("X-API-Key") xApiKey:String,
        @Body data: ResetPasswordRequest
    )

    @DELETE("v1/users/user")
    suspend fun deleteUser(
        @Header("Authorization") bearerAccessToken: String,
    ): Response<Unit>

    @GET("v1/users/sub_account/all")
    suspend fun getSubAccounts(
        @Header("Authorization") bearerAccessToken: String,
    ): SubAccountResponse

    @HTTP(method = "DELETE", path = "v1/users/sub_account", hasBody = true)
    suspend fun deleteSubAccount(
        @Header("Authorization") bearerAccessToken:String,
        @Body data:DeleteSubAccountRequest
    ): Response<Unit>

    @GET("v1/users/user")
    suspend fun getUser(
        @Header("Authorization") bearerAccessToken: String
    ): UserResponse

    /**
     * The flag goes out as a query parameter, for example ?newsletterAllowed=true, with no body.
     */
    @PUT("v1/users/newsletter")
    suspend fun setNewsletterAllowed(
        @Header("Authorization") bearerAccessToken: String,
        @Query("newsletterAllowed") isNewsletterAllowed: Boolean
    ): Response<Unit>

    /**
     * The caller supplies the Content-Type header value on each call, even though no body is sent.
     */
    @PUT("v1/users/email/verified")
    suspend fun verifyEmail(
        @Header("Authorization") bearerAccessToken: String,
        @Header("Content-Type") contentType: String
    ): Response<Unit>

    /**
     * Sends the same newsletterAllowed query flag as setNewsletterAllowed along with the
     * verification request.
     */
    @PUT("v1/users/email/send_verification")
    suspend fun sendVerificationEmail(
        @Header("Authorization") bearerAccessToken: String,
        @Query("newsletterAllowed") isNewsletterAllowed: Boolean
    ): Response<Unit>

    /**
     * This upgrade and the two calls below are PUTs under the current token that return the
     * updated UserResponse. This social variant takes UpgradeFreeSocialRequest, while
     * upgradeAnonymous and registerTrialFree reuse RegisterFreeRequest.
     */
    @PUT("v1/users/upgrade_anonymous_social")
    suspend fun upgradeAnonymousSocial(
        @Header("Authorization") bearerAccessToken:String,
        @Body register: UpgradeFreeSocialRequest
    ): UserResponse

    @PUT("v1/users/upgrade_anonymous")
    suspend fun upgradeAnonymous(
        @Header("Authorization") bearerAccessToken:String,
        @Body register: RegisterFreeRequest
    ): UserResponse

    @PUT("v1/users/register_trial/free")
    suspend fun registerTrialFree(
        @Header("Authorization") bearerAccessToken:String,
        @Body register: RegisterFreeRequest
    ): UserResponse

    @PUT("v1/users/change_password")
    suspend fun changePassword(
        @Header("Authorization") bearerAccessToken:String,
        @Body data: ChangePasswordRequest
    )
}
