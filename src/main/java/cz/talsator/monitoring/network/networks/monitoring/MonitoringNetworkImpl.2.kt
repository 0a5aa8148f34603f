package cz.talsator.monitoring.network.networks.monitoring

import android.app.Application
import api.AssetApi
import api.DeviceApi
import api.ExploreApi
import api.FeedbackApi
import api.ImageApi
import api.LocaleApi
import api.NotificationApi
import api.PurchaseApi
import api.UserApi
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.exceptions.UnauthorizedOrForbiddenException
import cz.talsator.monitoring.network.models.PriceRequest
import cz.talsator.monitoring.network.models.PurchaseBody
import cz.talsator.monitoring.network.models.ResetPasswordRequest
import cz.talsator.monitoring.network.models.StatusRequest
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.network.models.SubjectAuth
import cz.talsator.monitoring.network.models.SubjectMediaFile
import cz.talsator.monitoring.network.networks.BaseServices
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.HttpException
import timber.log.Timber

class MonitoringNetworkImpl(
    private val application: Application,
    private val deviceStorage: MonitoringStorage,
    private val device: DeviceService,
    private val httpClient: OkHttpClient,
    private val gson: Gson,
    private val baseUrl: String,
    private val accountService: AssetApi,
    private val deviceService: DeviceApi,
    private val deviceService2: ExploreApi,
    private val alertService: FeedbackApi,
    private val groupService: ImageApi,
    private val monitoringService2: LocaleApi,
    private val notificationService: NotificationApi,
    private val purchaseService: PurchaseApi,
    private val userService: UserApi,
) : MonitoringNetwork {

    private companion object {
        // Images larger than this are uploaded through the image request body
        private const val REGULAR_IMAGE_SIZE_LIMIT = 5242880L
    }

    override suspend fun verifyPurchases(): Result<Unit> {
        return try {
            val token = deviceStorage.getAccessToken()
            // With no stored token the check is skipped and success is still returned, so a
            // signed-out device never reports a failure here.
            if (token.isEmpty()) {
                Timber.tag("PurchaseServices\$verifyPurchases").d("Token is empty")
            } else {
                Timber.d("Trying to verify purchases")
                val authHeader = BaseServices.bearerToken(token)
                purchaseService.verifyPurchase(authHeader)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("PurchaseServices\nverifyPurchases").e(e)
            val code = (e as? HttpException)?.code()
            // A 401 or 403 becomes UnauthorizedOrForbiddenException so callers can tell a rejected
            // token from other failures. Errors without an HTTP status give a null code and are
            // passed through unchanged.
            if (code == 401 || code == 403) {
                Result.failure(UnauthorizedOrForbiddenException)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Builds the header name and bearer value for authenticated requests. This is not wrapped in a
     * Result, so a storage error reaches the caller.
     */
    override suspend fun getSubjectAuth(): SubjectAuth =
        SubjectAuth(
            "Authorization",
            BaseServices.bearerToken(deviceStorage.getAccessToken())
        )

    override suspend fun saveNewSubjectPhoto(subjectMediaFile: SubjectMediaFile): Result<Unit> =
        try {
            // 5242880 bytes is 5 × 1024 × 1024, or 5 MiB. A file exactly at the limit still takes
            // the content body, because the check is strictly greater than.
            val imageDataBody = if (getStreamLength(subjectMediaFile.uri) > REGULAR_IMAGE_SIZE_LIMIT) {
                createImageRequestBody(subjectMediaFile.uri)
            } else {
                createContentRequestBody(subjectMediaFile.uri)
            }
            // The token is read after the body is built, so a failure in reading the stream
            // happens before any auth lookup.
            val token = BaseServices.bearerToken(deviceStorage.getAccessToken())
            groupService.uploadImage(
                authorization = token,
                subjectId = subjectMediaFile.subjectId,
                file = imageDataBody,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("ImageServices\$addImage").e(e)
            Result.failure(e)
        }

    /**
     * Failures are returned without logging, unlike the purchase and image calls.
     */
    override suspend fun unsubscribePush(subjectId: String): Result<Unit> =
        try {
            val token = BaseServices.bearerToken(deviceStorage.getAccessToken())
            notificationService.unsubscribeSubjectNotifications(
                authorization = token,
                subjectId = subjectId,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }

    override suspend fun restoreOnetimePurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String,
    ): Result<Unit> =
        try {
            val token = BaseServices.bearerToken(deviceStorage.getAccessToken())
            purchaseService.restoreInAppPurchase(
                authorization = token,
                purchaseBody = PurchaseBody(
                    baseUrl = baseUrl,
                    price = PriceRequest(currencyCode = currencyCode, price = price),
                    productId = originalPurchaseJson,
                    voucher = voucher,
                ),
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("PurchaseServices\$createOnetimePurchase").e(e)
            Result.failure(e)
        }

    override suspend fun resetPassword(email: String): Result<Unit> =
        try {
            // Sent without a bearer token. The device language is sent along with the email.
            userService.resetPassword(
                url = baseUrl,
                request = ResetPasswordRequest(language = device.getLanguage2(), email = email),
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("UserServices\$resetPassword").e(e)
            Result.failure(e)
        }

    override suspend fun sendPush(
        statusType: StatusType,
        recipient: String,
        sendNotification: Boolean,
    ): Result<Unit> = try {
        notificationService.postSubjectStatus(
            authorization = BaseServices.bearerToken(deviceStorage.getAccessToken()),
            request = StatusRequest(
                deviceId = recipient,
                status = statusType,
                sendNotification = sendNotification,
            ),
        )
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * No authorization header is sent. On success the caller owns the ResponseBody and must close
     * it.
     */
    override suspend fun downloadFile(url: String): Result<ResponseBody> =
        try {
            Result.success(accountService.downloadFromUrl(url = url))
        } catch (e: Exception) {
            Timber.tag("AssetServices\$downloadFile").e(e)
            Result.failure(e)
        }
}
