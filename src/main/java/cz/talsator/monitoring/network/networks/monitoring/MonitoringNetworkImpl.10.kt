package cz.talsator.monitoring.network.networks.monitoring

import android.app.Application
import api.AssetApi
import api.DeviceApi
import api.ExploreApi
import api.LocaleApi
import api.NotificationApi
import api.PairingApi
import api.PurchaseApi
import api.SettingsApi
import api.SubjectApi
import api.TimePlanApi
import api.UserApi
import mapper.toSubject
import mapper.toSubjectRequest
import mapper.toUser
import com.google.gson.Gson
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.storage.DeviceStorage
import cz.talsator.monitoring.network.exceptions.DeviceHasNoGroupException
import cz.talsator.monitoring.network.models.DeleteSubAccountRequest
import cz.talsator.monitoring.network.models.GoogleLoginRequest
import cz.talsator.monitoring.network.models.PriceRequest
import cz.talsator.monitoring.network.models.PurchaseBody
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.networks.BaseServices
import okhttp3.OkHttpClient
import retrofit2.HttpException
import timber.log.Timber

/**
 * Every call reads the access token from deviceStorage at call time, so a token saved by
 * loginGoogle applies to later calls. Any exception, including one from reading an uninitialised
 * lateinit field, comes back as Result.failure rather than being thrown.
 */
internal class MonitoringNetworkImpl : MonitoringNetwork {
    companion object {
        /**
         * HTTP 403 from the subjects endpoint is treated as the device having no group.
         */
        private const val FORBIDDEN_CODE = 403
    }

    private lateinit var application: Application
    private lateinit var deviceStorage: DeviceStorage
    private lateinit var httpClient: OkHttpClient
    private lateinit var gson: Gson
    private lateinit var baseUrl: String
    private lateinit var analyticsBaseUrl: String

    private lateinit var accountService: AssetApi

    private lateinit var deviceService: DeviceApi
    private lateinit var deviceService2: ExploreApi

    private lateinit var monitoringService2: LocaleApi

    private lateinit var notificationService: NotificationApi

    private lateinit var pairingService: PairingApi

    private lateinit var purchaseService: PurchaseApi

    private lateinit var alarmService: SettingsApi

    private lateinit var subjectService: SubjectApi

    private lateinit var userService: UserApi

    private lateinit var timePlanService: TimePlanApi

    override suspend fun updatePlan(timePlan: TimePlan): Result<TimePlan> {
        return try {
                val response = timePlanService.updateTimePlan(BaseServices.authorizationHeader(deviceStorage.getAccessToken()), timePlan)
                Result.success(response)
        } catch (exception: Exception) {
            Timber.d("Failed to updatePlan due to: " + exception)
            Result.failure(exception)
        }
    }

    override suspend fun deleteSubAccount(email: String): Result<Unit> {
        return try {
            // The response body is ignored; success only means the call did not throw.
            userService.deleteSubAccount(BaseServices.authorizationHeader(deviceStorage.getAccessToken()), DeleteSubAccountRequest(email))
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("UserServices\$deleteSubAccount").e(e)
            Result.failure(e)
        }
    }

    override suspend fun getTimePlan(timePlanId: String): Result<TimePlan> {
        return try {
                val response = timePlanService.getTimePlan(BaseServices.authorizationHeader(deviceStorage.getAccessToken()), timePlanId)
                Result.success(response)
        } catch (exception: Exception) {
            Timber.d("Failed to getTimePlan due to: " + exception)
            Result.failure(exception)
        }
    }

    override suspend fun createOnetimePurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String
    ): Result<Unit> {
        return try {
            purchaseService.inAppPurchase(
                token = BaseServices.authorizationHeader(deviceStorage.getAccessToken()),
                body = PurchaseBody(
                receipt = originalPurchaseJson,
                price = PriceRequest(currencyCode, price),
                voucher = voucher,
                packageName = baseUrl
                )
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("PurchaseServices\$createOnetimePurchase").e(e)
            Result.failure(e)
        }
    }

    override suspend fun createSubject(
        groupId: String,
        subject: Subject
    ): Result<Subject> {
        return try {
                val response = subjectService.createGroupSubject(
                    token = BaseServices.authorizationHeader(deviceStorage.getAccessToken()),
                    groupId = groupId,
                    payload = subject.toSubjectRequest()
                )
                Result.success(response.toSubject())
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$createSubject").e(e)

            Result.failure(e)
        }
    }

    override suspend fun getSubjects(groupId: String): Result<List<Subject>> {
        return try {
                val response = subjectService.getGroupSubjects(
                    BaseServices.authorizationHeader(deviceStorage.getAccessToken()),
                    groupId
                )
                // An empty server list gives success with an empty list, not a failure.
                Result.success(response.map { it.toSubject() })
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getSubjects").e(e)
            // Only a 403 HttpException is swapped for DeviceHasNoGroupException so callers can
            // tell it apart; other HTTP codes and network errors pass through unchanged.
            val error = if (e is HttpException && e.code() == FORBIDDEN_CODE) {
                DeviceHasNoGroupException
            } else e
            Result.failure(error)
        }
    }

    override suspend fun loginGoogle(
        deviceId: String,
        token: String
    ): Result<User> {
        return try {
            val user = userService.loginWithGoogle(
                baseUrl,
                GoogleLoginRequest(
                    deviceId = deviceId,
                    idToken = token
                )
            )
            // Both tokens are stored before success is returned, so later calls send the new
            // authorization header. If the refresh token write throws, the access token is already
            // saved but the result is still a failure.
            deviceStorage.setAccessToken(user.token.accessToken)
            deviceStorage.setRefreshToken(user.token.refreshToken)
            // The tokens were mapped from the raw login response above, so they are read before
            // toUser() builds the returned User.
            Result.success(user.toUser())
        } catch (e: Exception) {
            Timber.tag("UserServices\$loginUserViaGoogle").e(e)
            Result.failure(e)
        }
    }
}
