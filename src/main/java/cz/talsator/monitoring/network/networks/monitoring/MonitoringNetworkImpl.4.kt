package cz.talsator.monitoring.network.networks.monitoring

import android.app.Application
import api.DeviceApi
import api.ExploreApi
import api.InvitationApi
import api.LocaleApi
import api.NotificationApi
import api.PlaylistApi
import api.UserApi
import com.google.gson.Gson
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.models.Category
import cz.talsator.monitoring.network.models.CreateInvitationRequest
import cz.talsator.monitoring.network.models.NotificationRequest
import cz.talsator.monitoring.network.models.PlaylistResponse
import cz.talsator.monitoring.network.models.RegisterFreeRequest
import cz.talsator.monitoring.network.models.UpgradeFreeSocialRequest
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.UserResponse
import cz.talsator.monitoring.network.networks.BaseServices
import java.net.Inet4Address
import java.net.InetAddress
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import mapper.toUser
import okhttp3.OkHttpClient
import timber.log.Timber

/**
 * Network layer that calls the monitoring backend services.
 */
class MonitoringNetworkImpl(
    private val application: Application,
    private val deviceStorage: MonitoringStorage,
    private val httpClient: OkHttpClient,
    private val gson: Gson,
    private val baseUrl: String,
    private val baseUrl2: String,
    private val deviceService: DeviceApi,
    private val deviceService2: ExploreApi,
    private val invitationService: InvitationApi,
    private val monitoringService2: LocaleApi,
    private val accountService2: PlaylistApi,
    private val notificationService: NotificationApi,
    private val userService: UserApi,
) : MonitoringNetwork {

    override suspend fun subscribePush(
        subjectId: String,
        fcmToken: String,
    ): Result<Unit> {
        return try {
            // The token is read on each call. A failure to read it, or a failed request, becomes a
            // Result failure rather than a thrown exception.
            val token = BaseServices.authHeader(deviceStorage.getAccessToken())
            val body = NotificationRequest(
                subjectId = subjectId,
                token = fcmToken,
            )
            notificationService.subscribeSubjectNotifications(
                authorization = token,
                request = body,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            // This failure is returned without logging, unlike the other calls here.
            Result.failure(e)
        }
    }

    /**
     * The name lookup may block on DNS, so it runs on the IO dispatcher. A host that fails to
     * resolve gives false, as does one that resolves to IPv6, so this never returns a failure.
     */
    override suspend fun isIpv4Address(host: String): Result<Boolean> = withContext(Dispatchers.IO) {
        val hasV4: Boolean = runCatching { InetAddress.getByName(host) }
            .getOrNull() is Inet4Address

        Result.success(hasV4)
    }

    override suspend fun registerFreeUser(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
        isMocAnonymousUser: Boolean
    ): Result<User>  {
        return try {
            // Terms-of-use consent is always sent as false. Only newsletter and app-usage consent
            // come from the caller.
            val token = RegisterFreeRequest(
                Id = deviceId,
                Email = email,
                Password = password,
                NewsletterConsent = isNewsletterAllowed,
                TermsOfUseConsent = false,
                MobileAppUsageConsent = isMocAnonymousUser,
            )

            val response = userService.registerFree(baseUrl, token)

            // Both tokens are stored before the user is returned, so later calls that read the
            // access token send the new one. If storing throws, the caller gets a failure even
            // though the server call succeeded.
            deviceStorage.setAccessToken(response.token.accessToken)
            deviceStorage.setRefreshToken(response.token.refreshToken)
            Result.success(response.toUser())

        } catch (error: Exception) {

            Timber.tag(
                "UserServices" +
                    "\$registerFreeUser",
            )
                .c(error)
            Result.failure(error)
        }

    }
    override suspend fun getPlaylist(): Result<List<Category>> {
        return try {
            val authHeader = BaseServices.authHeader(deviceStorage.getAccessToken())

            val response = accountService2.getPlaylist(authHeader)

            // Only the categories are passed on; the rest of the playlist response is dropped.
            Result.success(response.categories)
        } catch (error: Exception) {
            Timber.tag("LullabiesServices\$getPlaylist").c(error)
            Result.failure(error)
        }
    }
    override suspend fun deleteAccount(): Result<Unit> {
        return try {
            val authHeader = BaseServices.authHeader(deviceStorage.getAccessToken())
            userService.deleteUser(authHeader)
            Result.success(Unit)
        } catch (error: Exception) {
            Timber.tag("UserServices" + "\$deleteAccount").c(error)
            Result.failure(error)
        }
    }

    override suspend fun createInvitation(
        email: String,
    ): Result<Unit> {
        return try {
            val authHeader = BaseServices.authHeader(deviceStorage.getAccessToken())
            val body = CreateInvitationRequest(
                invitedNameOrEmail = email,
            )
            invitationService.createGroupInvitation(
                authHeader = authHeader,
                createInvitationRequest = body,
            )
            Result.success(Unit)
        } catch (error: Exception) {
            Timber.tag("InvitationServices" + "\$createInvitation").c(error)
            Result.failure(error)
        }
    }

    override suspend fun upgradeUserGoogle(
        deviceId: String,
        isNewsletterAllowed: Boolean,
        hasAppSpecificConsent: Boolean,
        token: String,
    ): Result<User>  {
        return try {
            val authHeader = BaseServices.authHeader(deviceStorage.getAccessToken())

            // The channel is fixed, so this method serves only the Google sign-in upgrade.
            val body = UpgradeFreeSocialRequest(
                id = deviceId,
                newsletterConsent = isNewsletterAllowed,
                mobileAppUsageConsent = hasAppSpecificConsent,
                token = token,
                channel = "GOOGLE",
            )

            val response = userService.upgradeAnonymousSocial(
                authorization = authHeader,
                request = body
            )

            // No tokens from this response are stored; the stored access token stays as it was.
            Result.success(response.toUser())

        } catch (error: Exception) {

            Timber.tag(
                "UserServices" +
                        "\$upgradeAnonymousUser",
            ).c(error)

            Result.failure(error)
        }
    }

    private companion object

}
