package cz.talsator.monitoring.network.networks.monitoring

import android.app.Application
import api.DeviceApi
import api.ExploreApi
import api.FeedbackApi
import api.ImageApi
import api.InvitationApi
import api.LocaleApi
import api.NotificationApi
import api.PurchaseApi
import api.SubjectApi
import api.TimePlanApi
import api.UserApi
import com.google.gson.Gson
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.exceptions.NotAuthorizedAccessException
import cz.talsator.monitoring.network.exceptions.UserNotFoundException
import cz.talsator.monitoring.network.models.AcceptInvitationRequest
import cz.talsator.monitoring.network.models.PriceRequest
import cz.talsator.monitoring.network.models.PurchaseBody
import cz.talsator.monitoring.network.models.SubjectVideoUploadRequest
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.UpdateRequest
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.networks.BaseServices
import java.io.File
import mapper.toUser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.HttpException
import timber.log.Timber

/**
 * Each operation catches exceptions and returns a Result, so callers never have to catch network
 * errors themselves.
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
    private val alertService: FeedbackApi,
    private val groupService: ImageApi,
    private val invitationService: InvitationApi,
    private val monitoringService2: LocaleApi,
    private val notificationService: NotificationApi,
    private val purchaseService: PurchaseApi,
    private val subjectService: SubjectApi,
    private val userService: UserApi,
    private val timePlanService: TimePlanApi,
) : MonitoringNetwork {

    private companion object

    override suspend fun createSubscriptionPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> {
        return try {
            // The token is read again on every call, so a token stored after construction is still
            // picked up.
            val accessToken = deviceStorage.getAccessToken()
            val accessLayer = BaseServices.authorizationHeader(accessToken)
            val priceRequest = PriceRequest(currencyCode = currencyCode, value = price)
            val purchaseRequest = PurchaseBody(
                packageName = baseUrl,
                price = priceRequest,
                purchaseToken = originalPurchaseJson,
                voucher = voucher,
            )
            // The response body is ignored, so success only means the call returned without
            // throwing.
            purchaseService.purchase(
                token = accessLayer,
                purchaseBody = purchaseRequest
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("PurchaseServices\$createSubscriptionPurchase").c(e)
            Result.failure(e)
        }
    }

    override suspend fun addSubjectVideos(
        subjectId: String,
        videos: List<File>
    ): Result<Unit> {
        return try {
            val accessToken = deviceStorage.getAccessToken()
            val accessLayer = BaseServices.authorizationHeader(accessToken)
            // Requests upload URLs for the given video file names
            val requestUrl = SubjectVideoUploadRequest(
                videos = videos.map { it.name }
            )
            // Contains the upload URL for each video
            val urls = subjectService.uploadSubjectVideo(
                authorization = accessLayer,
                subjectId = subjectId,
                subjectVideoUploadRequest = requestUrl
            )
            // Upload each video to its URL
            urls.forEach { url ->
                val file = videos.first { video -> video.name == url.objectName }
                // The file above is found by matching the returned objectName to File.name. If a
                // name is not in the list, first throws NoSuchElementException, which the catch
                // turns into a failure. If two files share a name, the first one is uploaded for
                // both. Every file is sent as video/mp4, whatever its extension.
                val request = Request.Builder()
                    .url(url.url)
                    .put(file.asRequestBody("video/mp4".toMediaType()))
                    .build()
                val call = httpClient.newCall(request = request)
                // execute blocks the calling thread until the whole PUT finishes, and the uploads
                // run one after another.
                val response = call.execute()
                if (!response.isSuccessful) {
                    // The return exits addSubjectVideos itself, not just this forEach step, so the
                    // remaining videos are not uploaded. Videos uploaded earlier in the loop are
                    // not rolled back.
                    return Result.failure(IllegalStateException("Upload of ${url.objectName} failed"))
                }
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$addSubjectVideos").c(e)
            Result.failure(e)
        }
    }

    override suspend fun getUser(): Result<User> {
        return try {
            val accessToken = deviceStorage.getAccessToken()
            val accessLayer = BaseServices.authorizationHeader(accessToken)
            val user = userService.getUser(
                authorization = accessLayer
            )
            Result.success(user.toUser())
        } catch (e: Exception) {
            Timber.tag("UserServices\$getUser").c(e)
            if (e is HttpException) {
                // 401 and 404 become the app's own exceptions so callers can tell an expired
                // session from a missing account. Any other HTTP status is passed on as the
                // original HttpException.
                when (e.code()) {
                    401 -> Result.failure(NotAuthorizedAccessException)
                    404 -> Result.failure(UserNotFoundException)
                    else -> Result.failure(e)
                }
            } else {
                Result.failure(e)
            }
        }
    }

    override suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit> {
        return try {
            val acceptInvitationRequest = AcceptInvitationRequest(invitationId, password)
            val response =
                invitationService.acceptGroupInvitation(baseUrl, request = acceptInvitationRequest)
            // This call returns a Response rather than throwing on an error status, so a non-2xx
            // status has to be checked here. It sends no authorization header.
            if (!response.isSuccessful) {
                return Result.failure(IllegalStateException("acceptInvitation failed"))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("InvitationServices\$acceptInvitation").c(e)
            Result.failure(e)
        }
    }

    override suspend fun updateFcmToken(fcmToken: String): Result<Unit> {
        return try {
            val accessToken = deviceStorage.getAccessToken()
            val accessLayer = BaseServices.authorizationHeader(accessToken)
            val request = UpdateRequest(fcmToken)
            notificationService.updateNotification(
                authorization = accessLayer,
                body = request
            )
            Result.success(Unit)
        } catch (e: Exception) {
            // Failures here are returned without being logged.
            Result.failure(e)
        }
    }

    override suspend fun createPlan(
        timePlan: TimePlan
    ): Result<TimePlan> {
        return try {
            val accessToken = deviceStorage.getAccessToken()
            val accessLayer = BaseServices.authorizationHeader(accessToken)
            val response = timePlanService.createTimePlan(
                authorization = accessLayer,
                timePlan = timePlan
            )
            Result.success(
                response
            )
        } catch (e: Exception) {
            Timber.b("Failed to createPlan due to: $e")
            Result.failure(e)
        }
    }
}
