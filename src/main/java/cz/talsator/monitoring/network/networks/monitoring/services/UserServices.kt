/*
 * Declares the Retrofit endpoints for account work: sign-in, registration, upgrading anonymous
 * accounts, email verification, password reset and change, newsletter consent, account deletion
 * and sub-account management. Calls that run before a user is signed in (login, Google login,
 * password reset, free registration) authenticate with an X-API-Key header. The rest send the
 * caller's Authorization value, so an authorization value must already be held before they are
 * used. Methods returning Response<Unit> let callers read the HTTP status of replies with no body.
 * Methods with no return type only complete or throw.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.ChangePasswordRequest
import cz.talsator.monitoring.network.models.DeleteSubAccountRequest
import cz.talsator.monitoring.network.models.GoogleLoginRequest
import cz.talsator.monitoring.network.models.LoginRequest
import cz.talsator.monitoring.network.models.RegisterFreeRequest
import cz.talsator.monitoring.network.models.ResetPasswordRequest
import cz.talsator.monitoring.network.models.SubAccountResponse
import cz.talsator.monitoring.network.models.UpgradeFreeSocialRequest
import cz.talsator.monitoring.network.models.UserResponse
import cz.talsator.monitoring.network.models.babyTracker.BabyTrackerCreatedTimestampResponse

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Uživatelské servisy
 */
interface UserServices {

    /**
     * Both login variants take the API key rather than an Authorization value and answer with a
     * nullable UserResponse, so callers must handle null.
     */
    @POST("v1/users/login")
    suspend fun login(
        @Header("X-API-Key") xApiKey: String,
        @Body login: LoginRequest
    ): UserResponse?

    @POST("v1/users/login/google")
    suspend fun loginWithGoogle(
        @Header("X-API-Key") xApiKey: String,
        @Body data: GoogleLoginRequest
    ): UserResponse?

    @POST("v1/users/reset_password")
    suspend fun resetPassword(
        @Header("X-API-Key") xApiKey: String,
        @Body data: ResetPasswordRequest
    )

    /**
     * No body is sent, so the caller passes the Content-Type explicitly as a header argument.
     */
    @PUT("v1/users/email/verified")
    suspend fun verifyEmail(
        @Header("Authorization") bearerAccessToken: String,
        @Header("Content-Type") contentType: String
    ): Response<Unit>

    /**
     * Newsletter consent travels as a query parameter, for example "?newsletterAllowed=true",
     * alongside the request for a verification email.
     */
    @PUT("v1/users/email/send_verification")
    suspend fun sendEmailVerification(
        @Header("Authorization") bearerAccessToken: String,
        @Query("newsletterAllowed") isNewsletterAllowed: Boolean,
    ): Response<Unit>


    /**
     * The same RegisterFreeRequest body is used here with the API key and below with an
     * Authorization value for trial registration and anonymous upgrade, so those two act on an
     * account that already exists.
     */
    @POST("v1/users/register/free")
    suspend fun registerFree(
        @Header("X-API-Key") xApiKey: String, @Body register: RegisterFreeRequest
    ): UserResponse?

    @PUT("v1/users/register_trial/free")
    suspend fun registerTrialFree(
        @Header("Authorization") bearerAccessToken: String,
        @Body register: RegisterFreeRequest
    ): UserResponse?

    @PUT("v1/users/upgrade_anonymous")
    suspend fun upgradeAnonymous(
        @Header("Authorization") bearerAccessToken: String,
        @Body register: RegisterFreeRequest
    ): UserResponse?

    @PUT("v1/users/upgrade_anonymous_social")
    suspend fun upgradeAnonymousSocial(
        @Header("Authorization") bearerAccessToken: String,
        @Body register: UpgradeFreeSocialRequest
    ): UserResponse?

    @GET("v1/users/user")
    suspend fun getUser(
        @Header("Authorization") bearerAccessToken: String
    ): UserResponse?

    @PUT("v1/users/newsletter")
    suspend fun setNewsletterAllowed(
        @Header("Authorization") bearerAccessToken: String,
        @Query("newsletterAllowed") isNewsletterAllowed: Boolean
    ): Response<Unit>?

    @GET("v1/groups/{group}/tracker/timestamp")
    suspend fun getGroupTrackerTimestamp(
        @Header("Authorization") bearerAccessToken: String,
        @Path(value = "group", encoded = true) group: String
    ): BabyTrackerCreatedTimestampResponse?

    @DELETE("v1/users/user")
    suspend fun deleteUser(@Header("Authorization") bearerAccessToken: String): Response<Unit>?

    @PUT("v1/users/change_password")
    suspend fun changePassword(
        @Header("Authorization") bearerAccessToken: String,
        @Body data: ChangePasswordRequest
    )

    /**
     * The only non-nullable return type here, so an empty body makes the call fail instead of
     * yielding null.
     */
    @GET("v1/users/sub_account/all")
    suspend fun getSubAccounts(
        @Header("Authorization") bearerAccessToken: String
    ): SubAccountResponse

    @HTTP(method = "DELETE", path = "v1/users/sub_account", hasBody = true)
    suspend fun deleteSubAccount(
        @Header("Authorization") bearerAccessToken: String,
        @Body data: DeleteSubAccountRequest
    ): Response<Unit>?

}
