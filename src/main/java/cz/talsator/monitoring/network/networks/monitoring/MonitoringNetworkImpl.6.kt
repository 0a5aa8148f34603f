package cz.talsator.monitoring.network.networks.monitoring

import android.app.Application
import api.AnalyticsApi
import api.AssetApi
import api.DeviceApi
import api.ExploreApi
import api.LocaleApi
import api.SettingsApi
import api.SubjectApi
import api.TimePlanApi
import api.UserApi
import mapper.toDevice
import mapper.toUser
import com.google.gson.Gson
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.network.models.DeviceRequest
import cz.talsator.monitoring.network.models.RegisterFreeRequest
import cz.talsator.monitoring.network.models.SubjectVideoCount
import cz.talsator.monitoring.network.models.SurveyRequest
import cz.talsator.monitoring.network.models.UpdateDeviceCapabilitiesRequest
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.networks.BaseServices
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import timber.log.Timber

/**
 * Every call here catches any Exception, logs it and returns Result.failure, so callers receive
 * failures as values and never as thrown exceptions.
 */
class MonitoringNetworkImpl(
    private val application: Application,
    private val deviceStorage: MonitoringStorage,
    private val httpClient: OkHttpClient,
    private val gson: Gson,
    private val baseUrl: String,
    private val baseUrl2: String,
    private val retrofit: Retrofit,
    private val analyticsService: AnalyticsApi,
    private val accountService: AssetApi,
    private val deviceService: DeviceApi,
    private val deviceService2: ExploreApi,
    private val monitoringService2: LocaleApi,
    private val alarmService: SettingsApi,
    private val subjectService: SubjectApi,
    private val userService: UserApi,
    private val timePlanService: TimePlanApi
) : MonitoringNetwork {

    override suspend fun deleteDevice(deviceId: String, groupId:String): Result<Unit> {

        // Unlike the calls further down, this sends baseUrl and reads no access token from
        // deviceStorage.
        return try {
            deviceService.deleteDevice(baseUrl, deviceId, groupId)
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("DeviceServices\$deleteDevice").c(e)
            Result.failure(e)
        }
    }

    override suspend fun registerDevice(model: String, name: String, capabilities: Capabilities): Result<Device> {

        // This is also sent with baseUrl and no authorization header. A failure in gson.v, the
        // request or toDevice ends in the same Result.failure.
        return try {
            val capabilitiesString = gson.v(capabilities)
            val request = DeviceRequest(model, name, capabilitiesString)
            val response = deviceService.createDevice(baseUrl, request)
            Result.success(response.toDevice())
        } catch (e: Exception) {
            Timber.tag("DeviceServices\$registerDevice").c(e)
            Result.failure(e)
        }
    }

    override suspend fun getVideoCount(): Result<List<SubjectVideoCount>> {
        return try {
            // The token is read from storage on every call rather than held here, so a token
            // replaced in storage is used by the next request.
            val accessToken = deviceStorage.getAccessToken()
            val authorization = BaseServices.authorizationHeader(accessToken)

            // Each entry keeps only the subject uuid, the name and the count. An empty response
            // gives a successful empty list, not a failure.
            val result = subjectService.getVideoCounts(authorization)
                .map {
                    SubjectVideoCount(
                        it.subjectResponseDto.uuid,
                        it.subjectResponseDto.name,
                        it.videoCount
                    )
                }
            Result.success(result)
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getVideoCount").c(e)
            Result.failure(e)
        }
    }

    override suspend fun registerTrialFreeUser(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean
    ): Result<User> {
        return try {
            val accessToken = deviceStorage.getAccessToken()
            val authorization = BaseServices.authorizationHeader(accessToken)
            // The last two flags are always false, whatever the caller passes. Only deviceId,
            // email, password and isNewsletterAllowed come from the arguments.
            val request =
                RegisterFreeRequest(
                    deviceId,
                    email,
                    password,
                    isNewsletterAllowed,
                    false,
                    false
                )
            val response = userService.registerTrialFree(authorization, request)
            val user = toUser(response)
            Result.success(user)
        } catch (e: Exception) {
            Timber.tag("UserServices\$registerTrialFreeUser").c(e)
            Result.failure(e)
        }
    }

    override suspend fun deletePlan(id: String): Result<Unit> {
        return try {
            val accessToken = deviceStorage.getAccessToken()
            val authorization = BaseServices.authorizationHeader(accessToken)
            timePlanService.deleteTimePlan(authorization, id)
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.b("Failed to deletePlan due to: $e")
            Result.failure(e)
        }
    }

    override suspend fun updateDeviceCapabilities(
        uuid: String,
        capabilities: Capabilities
    ):
            Result<Device> {
        return try {
            val accessToken = deviceStorage.getAccessToken()
            val authorization = BaseServices.authorizationHeader(accessToken)
            // Capabilities go through gson.v as in registerDevice, so both requests carry them in
            // the same form. The request takes capabilities first and uuid second.
            val request = UpdateDeviceCapabilitiesRequest(gson.v(capabilities), uuid)
            val response = deviceService.updateDeviceCapabilities(authorization, request)
            Result.success(response.toDevice())
        } catch (e: Exception) {
            Timber.tag("DeviceServices\$updateDevice").c(e)
            Result.failure(e)
        }
    }

    override suspend fun sendUserSurvey(survey: String, reason: String): Result<Unit> {
        return try {
            val accessToken = deviceStorage.getAccessToken()
            val authorization = BaseServices.authorizationHeader(accessToken)
            val surveyRequest = SurveyRequest(survey, reason)
            // The response body is not read. Success means only that the call returned without
            // throwing.
            analyticsService.postUserSurvey(authorization, surveyRequest)
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("AnalyticsServices\$sendUserSurvey").c(e)
            Result.failure(e)
        }
    }

    private companion object
}
