package cz.talsator.monitoring.network.networks.monitoring

import android.app.Application
import api.DeviceApi
import api.ExploreApi
import api.LocaleApi
import api.PairingApi
import api.SettingsApi
import api.UserApi
import mapper.toExploreAppCategory
import mapper.toPairing
import mapper.toServersSettings
import mapper.toUser
import app.openai.OpenAiChatService
import com.google.gson.Gson
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.exceptions.PairingCodeForbiddenAccessException
import cz.talsator.monitoring.network.models.ChangePasswordRequest
import cz.talsator.monitoring.network.models.CompletionMessage
import cz.talsator.monitoring.network.models.CompletionRequest
import cz.talsator.monitoring.network.models.ExploreAppCategory
import cz.talsator.monitoring.network.models.GeneratePairingRequest
import cz.talsator.monitoring.network.models.LoginRequest
import cz.talsator.monitoring.network.models.Pairing
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.networks.BaseServices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import retrofit2.HttpException
import timber.log.Timber

/**
 * Every call catches Exception, logs it under a per-call Timber tag and returns Result.failure
 * instead of throwing. Endpoints receive baseUrl per call, while authenticated calls send a bearer
 * built from the stored access token.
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
    private val monitoringService2: LocaleApi,
    private val pairingService: PairingApi,
    private val alarmService: SettingsApi,
    private val userService: UserApi,
    private val aiAssistantService: OpenAiChatService,
) : MonitoringNetwork {

    /**
     * Switched to Dispatchers.IO so the reachability check runs off the caller's thread.
     */
    override suspend fun isAddressReachable(host: String): Result<Boolean> =
        withContext(Dispatchers.IO) {
            checkAddressReachable(host)
        }

    /**
     * Returns baseUrl2 with a path appended, not a stored value; the plain concatenation only
     * forms a valid path if baseUrl2 ends with a slash.
     */
    override fun getStoredToken(): String = "${baseUrl2}annie2-controller/"

    override suspend fun getExploreAppItems(): Result<List<ExploreAppCategory>> {
        return try {
            val response = deviceService2.getExploreCategories(baseUrl)
            Result.success(response.categoryItems.map { it.toExploreAppCategory() })
        } catch (e: Exception) {
            Timber.tag("ExploreAppServices\$getExploreAppItems").e(e)
            Result.failure(e)
        }
    }

    override suspend fun loginEmail(
        deviceId: String,
        email: String,
        password: String,
    ): Result<User> {
        return try {
            val body = LoginRequest(
                deviceId,
                email,
                password,
            )
            val response = userService.login(baseUrl, body)
            // Both tokens are saved before the user is returned, so later calls such as
            // changePassword see the new access token.
            deviceStorage.accessToken = response.token.accessToken
            deviceStorage.refreshToken = response.token.refreshToken

            Result.success(response.toUser())

        } catch (e: Exception) {
            Timber.tag("UserServices\$loginUserWithEmail").e(e)
            Result.failure(e)
        }
    }

    override suspend fun getAllServersConfig(): Result<ServersSettings> {
        return try {
            val response = alarmService.getServers(baseUrl)
            Result.success(response.toServersSettings())
        } catch (e: Exception) {
            Timber.tag("ServerServices\$getAllServersConfig").e(e)
            Result.failure(e)
        }
    }

    override suspend fun producePairingCode(deviceId: String, groupId: String): Result<Pairing> {
        return try {
            val response = pairingService.generatePairingCode(
                baseUrl,
                GeneratePairingRequest(deviceId = deviceId, groupId = groupId)
            )
            // Pairing also issues a token pair, which overwrites whatever login stored.
            deviceStorage.accessToken = response.user.token.accessToken
            deviceStorage.refreshToken = response.user.token.refreshToken
            Result.success(response.toPairing())
        } catch (e: Exception) {
            Timber.tag("PairingServices\$producePairingCode").e(e)
            // Only HTTP 403 is mapped to PairingCodeForbiddenAccessException, so callers can tell
            // a refused pairing apart; every other error is passed on unchanged.
            if (e is HttpException && e.code() == 403) {
                Result.failure(PairingCodeForbiddenAccessException)
            } else {
                Result.failure(e)
            }
        }
    }

    override suspend fun aiAssistantRequest(messages: List<CompletionMessage>): Result<CompletionMessage> {
        return try {
            val response = aiAssistantService.complete(
                BaseServices.bearer(deviceStorage.accessToken),
                CompletionRequest(messages)
            )
            Result.success(response)
        } catch (e: Exception) {
            Timber.tag("AiAssistantNetwork\$request").e(e)
            Result.failure(e)
        }
    }

    override suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit> =
        try {
            userService.changePassword(
                BaseServices.bearer(deviceStorage.accessToken),
                ChangePasswordRequest(newPassword, oldPassword)
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("UserServices\$changePassword").e(e)
            Result.failure(e)
        }

    private companion object
}
