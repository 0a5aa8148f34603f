/*
 * Implements MonitoringNetwork by turning each call into a request to one backend, through a
 * single Retrofit instance whose base URL is fixed when the object is built. Most methods follow
 * the same path: read the access token from MonitoringStorage at call time, pass it through a
 * BaseServices helper, call a Retrofit interface, map the reply, and wrap the outcome in a Result.
 * loginUser, loginUserViaGoogle, registerFreeUser, both pairing-code methods and loadConfiguration
 * write the returned access and refresh tokens back to storage. Because every method rereads
 * storage, a later call picks up those new tokens. Some endpoints are keyed by apiKey instead, and
 * several methods turn specific HTTP status codes into named exceptions that callers can match.
 * Uploads either go through Retrofit with a body built from a content Uri, or are sent as a PUT
 * through the raw OkHttp client to URLs the backend hands out.
 */
package cz.talsator.monitoring.network.networks.monitoring

import cz.talsator.monitoring.network.networks.BACKEND_URL_PROPERTY
import android.app.Application
import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import api.AnalyticsApi
import api.AssetApi
import api.DeviceApi
import api.ExploreApi
import api.FeedbackApi
import api.ImageApi
import api.InvitationApi
import api.LocaleApi
import api.NotificationApi
import api.PairingApi
import api.PlaylistApi
import api.PurchaseApi
import api.SettingsApi
import api.SubjectApi
import api.TimePlanApi
import api.TokenApi
import api.UserApi
import api.VoucherApi
import app.openai.OpenAiChatService
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.client.UriRequestBody
import cz.talsator.monitoring.network.models.CameraAnalyticsRequest
import cz.talsator.monitoring.network.models.EnableTimePlanRequest
import cz.talsator.monitoring.network.models.ErrorBody
import cz.talsator.monitoring.network.models.SurveyRequest
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.networks.BaseServices
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.Annotation
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber
import cz.talsator.monitoring.network.exceptions.UnauthorizedOrForbiddenException
import cz.talsator.monitoring.network.models.PriceRequest
import cz.talsator.monitoring.network.models.PurchaseBody
import cz.talsator.monitoring.network.models.ResetPasswordRequest
import cz.talsator.monitoring.network.models.StatusRequest
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.network.models.SubjectAuth
import cz.talsator.monitoring.network.models.SubjectMediaFile
import retrofit2.HttpException
import app.mapper.toExploreAppCategory
import app.mapper.toPairing
import app.mapper.toServersSettings
import app.mapper.toUser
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import cz.talsator.monitoring.network.models.Category
import cz.talsator.monitoring.network.models.CreateInvitationRequest
import cz.talsator.monitoring.network.models.NotificationRequest
import cz.talsator.monitoring.network.models.PlaylistResponse
import cz.talsator.monitoring.network.models.RegisterFreeRequest
import cz.talsator.monitoring.network.models.UpgradeFreeSocialRequest
import cz.talsator.monitoring.network.models.UserResponse
import java.net.Inet4Address
import java.net.InetAddress
import app.mapper.toDevice
import app.mapper.toServerStatus
import app.mapper.toSubjectSnapshot
import cz.talsator.monitoring.device.models.SubjectSnapshot
import cz.talsator.monitoring.network.exceptions.DeviceHasNoGroupException
import cz.talsator.monitoring.network.exceptions.PairingCodeNotFoundException
import cz.talsator.monitoring.network.models.ConsumePairingRequest
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.network.models.ServerStatus
import cz.talsator.monitoring.network.models.SubjectVideoDatesRequest
import cz.talsator.monitoring.network.models.VideoDate
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.network.models.DeviceRequest
import cz.talsator.monitoring.network.models.SubjectVideoCount
import cz.talsator.monitoring.network.models.UpdateDeviceCapabilitiesRequest
import cz.talsator.monitoring.network.exceptions.PromoCodeNotFoundException
import cz.talsator.monitoring.network.exceptions.SubjectTimePlanNotFoundException
import cz.talsator.monitoring.network.models.SubjectVideoUuidsRequest
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities
import cz.talsator.monitoring.network.exceptions.NotAuthorizedAccessException
import cz.talsator.monitoring.network.exceptions.UserNotFoundException
import cz.talsator.monitoring.network.models.AcceptInvitationRequest
import cz.talsator.monitoring.network.models.SubjectVideoUploadRequest
import cz.talsator.monitoring.network.models.UpdateRequest
import java.io.File
import okhttp3.RequestBody.Companion.asRequestBody
import cz.talsator.monitoring.network.models.Content
import cz.talsator.monitoring.network.models.LocalizationItem
import cz.talsator.monitoring.network.models.StatusEventHistoryResponse
import cz.talsator.monitoring.network.models.SubAccount
import app.mapper.toSubject
import app.mapper.toSubjectRequest
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.network.models.DeleteSubAccountRequest
import cz.talsator.monitoring.network.models.GoogleLoginRequest
import cz.talsator.monitoring.network.exceptions.RefreshTokenException
import cz.talsator.monitoring.network.models.FeedbackRequest
import cz.talsator.monitoring.network.models.RefreshTokenRequest
import cz.talsator.monitoring.network.models.SubjectHasNewVideoResponseItem

internal class MonitoringNetworkImpl(
    private val application: Application,
    private val storage: MonitoringStorage,
    private val device: DeviceService,
    private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    private val apiKey: String,
    converterFactory: GsonConverterFactory,
    isProdTestUrl: Boolean,
    buildType: BuildType,
) : MonitoringNetwork {
    /**
     * A non-null BACKEND_URL_PROPERTY system property wins outright. Otherwise a non-debug build,
     * or a debug build with isProdTestUrl set, gets the first address, and only a debug build
     * without the flag gets the second. The choice is made once, and every request made by this
     * instance uses it.
     */
    private val baseUrl: String = System.getProperty(BACKEND_URL_PROPERTY) ?: if (!buildType.isDebug || isProdTestUrl) {
        "https://api.server.example/"
    } else {
        "https://staging.server.example/"
    }

    /**
     * Must stay below baseUrl: Kotlin runs property initializers from top to bottom, so declaring
     * this first would read baseUrl before it is assigned. Relative endpoint paths resolve under
     * baseUrl plus "backend/". The trailing slash makes Retrofit append those paths instead of
     * replacing the last segment.
     */
    private val retrofit: Retrofit =
        Retrofit.Builder().baseUrl("${baseUrl}backend/").client(okHttpClient)
            .addConverterFactory(converterFactory).build()

    /**
     * Every service proxy is created eagerly from the one Retrofit instance. They therefore all
     * share okHttpClient and converterFactory, and any interceptor on that client applies to all
     * of them.
     */
    private val analyticsService: AnalyticsApi = retrofit.create(AnalyticsApi::class.java)
    private val assetService: AssetApi = retrofit.create(AssetApi::class.java)
    private val tokenService: TokenApi = retrofit.create(TokenApi::class.java)
    private val deviceService: DeviceApi = retrofit.create(DeviceApi::class.java)
    private val exploreService: ExploreApi = retrofit.create(ExploreApi::class.java)
    private val feedbackService: FeedbackApi = retrofit.create(FeedbackApi::class.java)
    private val imageService: ImageApi = retrofit.create(ImageApi::class.java)
    private val invitationService: InvitationApi = retrofit.create(InvitationApi::class.java)
    private val localeService: LocaleApi = retrofit.create(LocaleApi::class.java)
    private val playlistService: PlaylistApi = retrofit.create(PlaylistApi::class.java)
    private val notificationService: NotificationApi = retrofit.create(NotificationApi::class.java)
    private val pairingService: PairingApi = retrofit.create(PairingApi::class.java)
    private val purchaseService: PurchaseApi = retrofit.create(PurchaseApi::class.java)
    private val settingsService: SettingsApi = retrofit.create(SettingsApi::class.java)
    private val subjectService: SubjectApi = retrofit.create(SubjectApi::class.java)
    private val userService: UserApi = retrofit.create(UserApi::class.java)
    /**
     * VoucherApi is held under the name sessionService, and only verifyVoucher reads it.
     */
    private val sessionService: VoucherApi = retrofit.create(VoucherApi::class.java)
    private val timePlanService: TimePlanApi = retrofit.create(TimePlanApi::class.java)

    /**
     * Built from the same Retrofit instance, so its relative paths resolve against the backend
     * base URL, and its replies are parsed by the same converter factory.
     */
    private val aiAssistantService: OpenAiChatService =
        retrofit.create(OpenAiChatService::class.java)

    /**
     * Hands the Uri and the application's ContentResolver to UriRequestBody without reading any
     * bytes here. saveNewSubjectPhoto takes this path when the file length is at or under
     * REGULAR_IMAGE_SIZE_LIMIT, or when the length comes back as -1.
     */
    private fun createUriBody(uri: Uri): RequestBody {
        val contentResolver: ContentResolver = application.contentResolver
        return UriRequestBody(contentResolver, uri)
    }

    // Doubles the sample size until the decoded image has at most 5 MiB pixels.
    private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
        // Integer division is applied to each side before multiplying. Example: 4000x3000 gives
        // 12,000,000, which is above 5,242,880, so the size doubles to 2. Then 2000x1500 gives
        // 3,000,000, which fits, so 2 is returned. Only powers of two come out. A zero or negative
        // dimension makes the product fit at once, so the result is 1.
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        while (height / inSampleSize * (width / inSampleSize) > 5242880) {
            inSampleSize *= 2
        }
        return inSampleSize
    }

    @Throws(IOException::class)
    private fun getContentLength(uri: Uri): Long {
        // Opens the stream only to call available(), which counts the bytes that can be read
        // without blocking, and then closes it. A null stream yields -1. Since -1 is never above
        // the limit, saveNewSubjectPhoto then falls back to the Uri body. A Uri that cannot be
        // opened makes openInputStream throw FileNotFoundException, which reaches the caller as
        // the declared IOException.
        val stream = application.contentResolver.openInputStream(uri)
        val length: Long
        if (stream != null) {
            length = stream.available().toLong()
            stream.close()
        } else {
            length = -1L
        }
        return length
    }

    // Returns null when the error body is missing or cannot be parsed.
    private fun parseErrorBody(response: Response<*>?): ErrorBody? {
        // The converter comes from the Retrofit instance, so error bodies are parsed with the same
        // Gson converter factory as successful replies. A null response skips parsing. Every
        // exception, including one from the converter lookup, is caught here, so this method never
        // throws. verifyVoucher relies on that and treats null as "not the voucher error".
        var body: ErrorBody? = null
        try {
            val converter: Converter<ResponseBody, ErrorBody> =
                retrofit.responseBodyConverter(ErrorBody::class.java, emptyArray<Annotation>())
            if (response != null) {
                val errorBody = response.errorBody()
                if (errorBody != null) {
                    body = converter.convert(errorBody)
                }
            }
        } catch (e: Exception) {
        }
        return body
    }

    // Decodes the image downsampled and re-encodes it as JPEG.
    @Throws(IOException::class)
    private fun createImageBody(uri: Uri): RequestBody {
        // Two passes are needed because a content stream is read only once. The first pass sets
        // inJustDecodeBounds and fills only outWidth and outHeight. The second opens a fresh
        // stream and decodes the pixels at the chosen sample size. Example: a 6000x4000 photo
        // (24,000,000 pixels) gets sample size 4 and decodes to 1500x1000.
        val boundsStream = application.contentResolver.openInputStream(uri)
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(boundsStream, null, options)
        boundsStream?.close()
        options.inSampleSize = calculateInSampleSize(options)
        val imageStream = application.contentResolver.openInputStream(uri)
        options.inJustDecodeBounds = false
        // inJustDecodeBounds must be reset to false before this call. Otherwise decodeStream would
        // again fill in only the dimensions and return no bitmap.
        val bitmap = BitmapFactory.decodeStream(imageStream, null, options)
        imageStream?.close()
        val outputStream = ByteArrayOutputStream()
        // If decoding fails, bitmap is null, compress is skipped, and the body is an empty byte
        // array rather than an error. Quality 100 keeps full JPEG quality, so any size reduction
        // comes only from the sample size.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val bytes = outputStream.toByteArray()
        return bytes.toRequestBody()
    }

    /**
     * The value the call returns is discarded. Only an exception thrown by the call, such as an
     * HttpException or an IOException, becomes a failure. Success is returned after the try so
     * that a normal exit always yields Unit.
     */
    override suspend fun sendCameraAnalytics(manufacturer: String, cameraType: String): Result<Unit> {
        try {
            analyticsService.postCameraAnalytics(
                bearerAccessToken = BaseServices.bearer(storage.getAccessToken()),
                CameraAnalyticsRequest(manufacturer, cameraType)
            )
        } catch (e: Exception) {
            Timber.tag("AnalyticsServices\$sendCameraAnalytics").e(e)
            return Result.failure(e)
        }
        return Result.success(Unit)
    }

    /**
     * The subject id is sent as given. Success only means the call returned without throwing.
     */
    override suspend fun deleteSubject(subjectId: String): Result<Unit> {
        try {
            subjectService.deleteSubject(
                bearerAccessToken = BaseServices.bearer(storage.getAccessToken()),
                subjectId = subjectId
            )
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$deleteSubject").e(e)
            return Result.failure(e)
        }
        return Result.success(Unit)
    }

    /**
     * Returns the TimePlan the server sends back, not local state. Failures are logged at debug
     * level without a tag, as the other time plan methods except deletePlan and createPlan do.
     */
    override suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan> {
        try {
            val result = timePlanService.enableTimePlan(
                bearerAccessToken = BaseServices.bearer(storage.getAccessToken()),
                body = EnableTimePlanRequest(
                    enable = enabled,
                    id = id
                )

            )
            return Result.success(result)
        } catch (e: Exception) {
            Timber.d("Failed to updatePlan due to: $e")
            return Result.failure(e)
        }
    }

    /**
     * Authenticated with apiKey only, so no stored access token is involved. sendUserSurvey posts
     * the same SurveyRequest under the user's access token.
     */
    override suspend fun sendSurvey(
        survey: String,
        reason: String,
    ): Result<Unit> {
        try {
            analyticsService.postSurvey(
                apiKey,
                SurveyRequest(survey, reason)
            )
        } catch (e: Exception) {
            Timber.tag("AnalyticsServices\$sendSurvey").e(e)
            return Result.failure(e)
        }
        return Result.success(Unit)
    }

    /**
     * Uses the token passed in, not the stored access token, run through
     * BaseServices.bearerHeader. The content type is set explicitly on the call.
     */
    override suspend fun verifyEmail(token: String): Result<Unit> {
        try {
            userService.verifyEmail(
                bearerAccessToken = BaseServices.bearerHeader(token),
                contentType = "application/json"
            )
        } catch (e: Exception) {
            Timber.d("Failed to verify email due to: $e")
            return Result.failure(e)
        }
        return Result.success(Unit)
    }

    /**
     * Constants shared by the upload path and the error mapping. FORBIDDEN_CODE is read only by
     * getSubjects; the other methods compare against 403 directly.
     */
    private companion object {
        // Images larger than this are uploaded through the image request body
        private const val REGULAR_IMAGE_SIZE_LIMIT = 5242880L
        /**
         * Content type declared on the snapshot PUT in addSubjectSnapshot. The bytes themselves
         * are not checked to be JPEG.
         */
        private const val ImageMediaType = "image/jpeg"
        // Server error code returned when the voucher does not exist
        private const val PROMO_CODE_ERROR = 40417
        private const val FORBIDDEN_CODE = 403
    }

    /**
     * A null or empty stored token skips the request and still returns success, so the result
     * alone does not show whether a check ran. A 401 or 403 HttpException becomes
     * UnauthorizedOrForbiddenException. Every other error, including non-HTTP ones, is returned
     * unchanged.
     */
    override suspend fun verifyPurchases(): Result<Unit> {
        return try {
            val token = storage.getAccessToken()
            if (token.isNullOrEmpty()) {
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
            if (code == 401 || code == 403) {
                Result.failure(UnauthorizedOrForbiddenException)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * Builds a header name and value pair for callers that make their own requests. The token is
     * read at call time and passed through BaseServices.bearerToken even when storage holds none.
     */
    override suspend fun getSubjectAuth(): SubjectAuth =
        SubjectAuth(
            "Authorization",
            BaseServices.bearerToken(storage.getAccessToken())
        )

    /**
     * Example: a file whose reported length is 6,000,000 bytes is decoded and recompressed by
     * createImageBody. One of 3,000,000 bytes, or one with length -1, is streamed as-is through
     * UriRequestBody. The byte limit here and the pixel limit in calculateInSampleSize happen to
     * use the same number.
     */
    override suspend fun saveNewSubjectPhoto(subjectMediaFile: SubjectMediaFile): Result<Unit> =
        try {
            val imageDataBody = if (getContentLength(subjectMediaFile.uri) > REGULAR_IMAGE_SIZE_LIMIT) {
                createImageBody(subjectMediaFile.uri)
            } else {
                createUriBody(subjectMediaFile.uri)
            }
            val token = BaseServices.bearerToken(storage.getAccessToken())
            imageService.uploadImage(
                bearerAccessToken = token,
                subjectId = subjectMediaFile.subjectId,
                image = imageDataBody,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("ImageServices\$addImage").e(e)
            Result.failure(e)
        }

    /**
     * Failures are returned without logging, as in sendPush, subscribePush and updateFcmToken.
     */
    override suspend fun unsubscribePush(subjectId: String): Result<Unit> =
        try {
            val token = BaseServices.bearerToken(storage.getAccessToken())
            notificationService.unsubscribeSubjectNotifications(
                bearerAccessToken = token,
                subjectId = subjectId,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }

    /**
     * The whole purchase JSON string is sent in the purchaseToken field, together with apiKey,
     * price and currency. Its log tag names createOnetimePurchase, so failures from both methods
     * appear under one tag.
     */
    override suspend fun restoreOnetimePurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
    ): Result<Unit> =
        try {
            val token = BaseServices.bearerToken(storage.getAccessToken())
            purchaseService.restoreInAppPurchase(
                bearerAccessToken = token,
                purchase = PurchaseBody(
                    apiKey = apiKey,
                    priceRequest = PriceRequest(currencyCode = currencyCode, price = price),
                    purchaseToken = originalPurchaseJson,
                    voucher = voucher,
                ),
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("PurchaseServices\$createOnetimePurchase").e(e)
            Result.failure(e)
        }

    /**
     * Works without a user token. It sends apiKey, and the request carries the device's default
     * language alongside the email.
     */
    override suspend fun resetPassword(email: String): Result<Unit> =
        try {
            userService.resetPassword(
                xApiKey = apiKey,
                data = ResetPasswordRequest(language = device.getDefaultLanguage(), email = email),
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("UserServices\$resetPassword").e(e)
            Result.failure(e)
        }

    /**
     * recipient is sent as the subjectId of the StatusRequest, and sendNotification is forwarded
     * unchanged.
     */
    override suspend fun sendPush(
        statusType: StatusType,
        recipient: String,
        sendNotification: Boolean,
    ): Result<Unit> = try {
        notificationService.postSubjectStatus(
            bearerAccessToken = BaseServices.bearerToken(storage.getAccessToken()),
            statusRequest = StatusRequest(
                subjectId = recipient,
                statusType = statusType,
                sendNotification = sendNotification,
            ),
        )
        Result.success(Unit)
    } catch (e: Exception) {
        Result.failure(e)
    }

    /**
     * Passes url to AssetApi.downloadFromUrl and returns the ResponseBody without reading it. The
     * caller owns the body and must close it, as OkHttp requires for every response body.
     */
    override suspend fun downloadFile(url: String): Result<ResponseBody> =
        try {
            Result.success(assetService.downloadFromUrl(url = url))
        } catch (e: Exception) {
            Timber.tag("AssetServices\$downloadFile").e(e)
            Result.failure(e)
        }

    /**
     * Builds a ReachabilityBlock for host and invokes it on Dispatchers.IO, returning its Result
     * directly. There is no catch here, so anything it throws reaches the caller.
     */
    override suspend fun isAddressReachable(host: String): Result<Boolean> =
        withContext(Dispatchers.IO) {
            ReachabilityBlock(host)()
        }

    /**
     * Returns baseUrl with a path appended, not a stored value; the plain concatenation only
     * forms a valid path if baseUrl ends with a slash.
     */
    override fun getStoredToken(): String = "${baseUrl}annie2-controller/"

    /**
     * Uses apiKey rather than a user token. Each categoryItems entry is mapped with
     * toExploreAppCategory, and map keeps the server's order.
     */
    override suspend fun getExploreAppItems(): Result<List<ExploreAppCategory>> {
        return try {
            val response = exploreService.getExploreCategories(apiKey)
            Result.success(response.categoryItems.map { it.toExploreAppCategory() })
        } catch (e: Exception) {
            Timber.tag("ExploreAppServices\$getExploreAppItems").e(e)
            Result.failure(e)
        }
    }

    /**
     * Tokens are saved before the response is mapped. If toUser throws, the new tokens stay stored
     * even though a failure is returned.
     */
    override suspend fun loginUser(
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
            val response = userService.login(apiKey, body)
            storage.setAccessToken(response.token.accessToken)
            storage.setRefreshToken(response.token.refreshToken)

            Result.success(response.toUser())

        } catch (e: Exception) {
            Timber.tag("UserServices\$loginUserWithEmail").e(e)
            Result.failure(e)
        }
    }

    /**
     * Fetched with apiKey alone and mapped through toServersSettings.
     */
    override suspend fun getAllServersConfig(): Result<ServersSettings> {
        return try {
            val response = settingsService.getServers(apiKey)
            Result.success(response.toServersSettings())
        } catch (e: Exception) {
            Timber.tag("ServerServices\$getAllServersConfig").e(e)
            Result.failure(e)
        }
    }

    /**
     * A successful pairing also signs the device in: the user tokens inside the response replace
     * the stored pair. A 403 maps to PairingCodeForbiddenAccessException, and every other error
     * passes through unchanged.
     */
    override suspend fun producePairingCode(deviceId: String, groupId: String): Result<Pairing> {
        return try {
            val response = pairingService.generatePairingCode(
                apiKey,
                GeneratePairingRequest(deviceId = deviceId, groupId = groupId)
            )
            storage.setAccessToken(response.user.token.accessToken)
            storage.setRefreshToken(response.user.token.refreshToken)
            Result.success(response.toPairing())
        } catch (e: Exception) {
            Timber.tag("PairingServices\$producePairingCode").e(e)
            if (e is HttpException && e.code() == 403) {
                Result.failure(PairingCodeForbiddenAccessException)
            } else {
                Result.failure(e)
            }
        }
    }

    /**
     * The whole message history goes out in one CompletionRequest, and the reply comes back as a
     * single CompletionMessage. The list is neither trimmed nor copied here.
     */
    override suspend fun aiAssistantRequest(messages: List<CompletionMessage>): Result<CompletionMessage> {
        return try {
            val response = aiAssistantService.chat(
                BaseServices.bearer(storage.getAccessToken()),
                CompletionRequest(messages)
            )
            Result.success(response)
        } catch (e: Exception) {
            Timber.tag("AiAssistantNetwork\$request").e(e)
            Result.failure(e)
        }
    }

    /**
     * ChangePasswordRequest is built by position, with the new password first and the old one
     * second. Its parameter order therefore decides which field each value lands in.
     */
    override suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit> =
        try {
            userService.changePassword(
                BaseServices.bearer(storage.getAccessToken()),
                ChangePasswordRequest(newPassword, oldPassword)
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("UserServices\$changePassword").e(e)
            Result.failure(e)
        }

    /*
     * Network layer that calls the monitoring backend services.
     */
    override suspend fun subscribePush(
        subjectId: String,
        fcmToken: String,
    ): Result<Unit> {
        // Registers fcmToken for notifications about one subject, authorized through
        // BaseServices.authHeader. updateFcmToken sends a token without a subject, and
        // unsubscribePush removes the subscription by subject id.
        return try {
            val token = BaseServices.authHeader(storage.getAccessToken())
            val body = NotificationRequest(
                subjectId = subjectId,
                fcmToken = fcmToken,
            )
            notificationService.subscribeSubjectNotifications(
                bearerAccessToken = token,
                notificationRequest = body,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun isIpv4Address(host: String): Result<Boolean> = withContext(Dispatchers.IO) {
        val hasV4: Boolean = runCatching { InetAddress.getByName(host) }
            .getOrNull() is Inet4Address

        Result.success(hasV4)
    }

    /**
     * TermsOfUseConsent is always false here, and MobileAppUsageConsent takes isMocAnonymousUser.
     * On success both returned tokens replace the stored ones; registerTrialFreeUser and the two
     * upgrade methods write nothing to storage.
     */
    override suspend fun registerFreeUser(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
        isMocAnonymousUser: Boolean
    ): Result<User>  {
        return try {
            val token = RegisterFreeRequest(
                Id = deviceId,
                Email = email,
                Password = password,
                NewsletterConsent = isNewsletterAllowed,
                TermsOfUseConsent = false,
                MobileAppUsageConsent = isMocAnonymousUser,
            )

            val response = userService.registerFree(apiKey, token)

            storage.setAccessToken(response.token.accessToken)
            storage.setRefreshToken(response.token.refreshToken)
            Result.success(response.toUser())

        } catch (error: Exception) {

            Timber.tag(
                "UserServices" +
                    "\$registerFreeUser",
            )
                .e(error)
            Result.failure(error)
        }

    }
    /**
     * Returns the response's categories list without mapping it.
     */
    override suspend fun getPlaylist(): Result<List<Category>> {
        return try {
            val authHeader = BaseServices.authHeader(storage.getAccessToken())

            val response = playlistService.getPlaylist(authHeader)

            Result.success(response.categories)
        } catch (error: Exception) {
            Timber.tag("LullabiesServices\$getPlaylist").e(error)
            Result.failure(error)
        }
    }
    /**
     * Only the delete call is made; storage is not touched here.
     */
    override suspend fun deleteAccount(): Result<Unit> {
        return try {
            val authHeader = BaseServices.authHeader(storage.getAccessToken())
            userService.deleteUser(authHeader)
            Result.success(Unit)
        } catch (error: Exception) {
            Timber.tag("UserServices" + "\$deleteAccount").e(error)
            Result.failure(error)
        }
    }

    /**
     * The parameter is named email, but it fills invitedNameOrEmail in the request.
     */
    override suspend fun createInvitation(
        email: String,
    ): Result<Unit> {
        return try {
            val authHeader = BaseServices.authHeader(storage.getAccessToken())
            val body = CreateInvitationRequest(
                invitedNameOrEmail = email,
            )
            invitationService.createGroupInvitation(
                bearerAccessToken = authHeader,
                body = body,
            )
            Result.success(Unit)
        } catch (error: Exception) {
            Timber.tag("InvitationServices" + "\$createInvitation").e(error)
            Result.failure(error)
        }
    }

    /**
     * Upgrades the account behind the stored access token. The channel is fixed to "GOOGLE" and
     * the Google token is sent in the body. Nothing from the reply is written to storage.
     */
    override suspend fun upgradeUserGoogle(
        deviceId: String,
        isNewsletterAllowed: Boolean,
        hasAppSpecificConsent: Boolean,
        token: String,
    ): Result<User>  {
        return try {
            val authHeader = BaseServices.authHeader(storage.getAccessToken())

            val body = UpgradeFreeSocialRequest(
                id = deviceId,
                newsletterConsent = isNewsletterAllowed,
                mobileAppUsageConsent = hasAppSpecificConsent,
                token = token,
                channel = "GOOGLE",
            )

            val response = userService.upgradeAnonymousSocial(
                bearerAccessToken = authHeader,
                register = body
            )

            Result.success(response.toUser())

        } catch (error: Exception) {

            Timber.tag(
                "UserServices" +
                        "\$upgradeAnonymousUser",
            ).e(error)

            Result.failure(error)
        }
    }

    /**
     * Gets the status of the server
     */
    override suspend fun getServerStatus(): ServerStatus {
        // Any exception from the health call or from toServerStatus collapses to
        // ServerStatus.UNKNOWN without logging, so this method never returns a failure.
        return try {
            val response = analyticsService.checkHealth()
            response.toServerStatus()
        } catch (e: Exception) {
            ServerStatus.UNKNOWN
        }
    }

    /**
     * Gets devices connected to group
     *
     * @return Result of the operation, either the list of devices or an exception
     */
    override suspend fun getDevices(groupId: String?): Result<List<Device>> {
        // A null groupId becomes an empty string, so the request is still made. A 403 maps to
        // DeviceHasNoGroupException, the same mapping getSubjects applies.
        return try {
            val response = deviceService.getGroupDevices(
                bearerAccessToken = BaseServices.authorizationHeader(storage.getAccessToken()),
                groupId = groupId.orEmpty()
            )
            val devices = response.devices.map { it.toDevice() }

            Result.success(devices)
        } catch (e: Exception) {
            Timber.tag("DeviceServices\$getDevices").e(e)

            val exception = if (e is HttpException && e.code() == 403) {
                DeviceHasNoGroupException
            } else {
                e
            }

            Result.failure(exception)
        }
    }

    /**
     * Works in two steps. First the backend creates the snapshot and returns an upload URL, read
     * through toSubjectSnapshot. Then the bytes are sent with a PUT straight to that URL through
     * okHttpClient, outside Retrofit and its base URL. Success returns the snapshot built in step
     * one.
     */
    override suspend fun addSubjectSnapshot(subjectId: String, imageByteArray: ByteArray): Result<SubjectSnapshot> {
        return try {
            val response = subjectService.createSubjectSnapshot(
                bearerAccessToken = BaseServices.authorizationHeader(storage.getAccessToken()),
                subjectId = subjectId
            )
            val subjectSnapshot = response.toSubjectSnapshot(subjectId)

            val url = subjectSnapshot.url
            val request = Request.Builder()
                .url(url)
                .put(imageByteArray.toRequestBody(ImageMediaType.toMediaType()))
                .build()

            // execute() blocks the current thread until the upload finishes; the call is not moved
            // to Dispatchers.IO here. use closes the response once isSuccessful has been read.
            val response2 = okHttpClient.newCall(request).execute()
            if (response2.use { it.isSuccessful }) {
                Timber.d("Uploaded snapshot for subject $subjectId successfully")
                Result.success(subjectSnapshot)
            } else {
                // A non-2xx upload returns an Exception that wraps a plain message exception. The
                // inner exception is the one logged.
                val error = Exception("Failed to upload snapshot")
                val exception = Exception(error)
                Timber.tag("SubjectServices\naddSubjectSnapshot").e(error)
                Result.failure(exception)
            }
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$addSubjectSnapshot").e(e)
            Result.failure(e)
        }
    }

    /**
     * Runs on Dispatchers.IO because getLocalHost can block on a name lookup. Its failure is
     * logged and returned.
     */
    override suspend fun getLocalHost(): Result<InetAddress> = withContext(Dispatchers.IO) {
        return@withContext try {
            val hostAddress = InetAddress.getLocalHost()

            Timber.d("Local host found: $hostAddress")
            Result.success(hostAddress)
        } catch (e: Exception) {
            Timber.e(e)
            Result.failure(e)
        }
    }

    /**
     * from and to are passed through as strings with no format check, and only the response's
     * videoDates list is returned.
     */
    override suspend fun getSubjectVideoDates(subjectUuid: String, from: String, to: String): Result<List<VideoDate>> {
        return try {
            val videoDatesRequest = SubjectVideoDatesRequest(from = from, to = to, subjectId = subjectUuid)
            val response = subjectService.getSubjectVideoDates(
                bearerAccessToken = BaseServices.authorizationHeader(storage.getAccessToken()),
                requestDto = videoDatesRequest
            )

            Result.success(response.videoDates)
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getVideoDates").e(e)
            Result.failure(e)
        }
    }

    /**
     * Both 400 and 404 become PairingCodeNotFoundException. On success the tokens from the
     * response replace the stored pair, as in producePairingCode.
     */
    override suspend fun consumePairingCode(code: String, deviceId: String): Result<Pairing> {
        return try {
            val pairingResponse = pairingService.consumePairingCode(
                xApiKey = apiKey,
                consumePairingRequest = ConsumePairingRequest(code = code, deviceId = deviceId)
            )

            storage.setAccessToken(pairingResponse.user.token.accessToken)
            storage.setRefreshToken(pairingResponse.user.token.refreshToken)

            Result.success(pairingResponse.toPairing())
        } catch (e: Exception) {
            Timber.tag("PairingServices\$consumePairingCode").e(e)

            val exception = if (e is HttpException && (e.code() == 404 || e.code() == 400)) {
                PairingCodeNotFoundException
            } else {
                e
            }

            Result.failure(exception)
        }
    }

    /**
     * Sends deviceId and groupId to DeviceApi.deleteDevice, authorized with apiKey rather than the
     * stored user token.
     */
    override suspend fun updateDeviceGroup(deviceId: String, groupId:String): Result<Unit> {

        return try {
            deviceService.deleteDevice(apiKey, deviceId, groupId)
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("DeviceServices\$deleteDevice").e(e)
            Result.failure(e)
        }
    }

    /**
     * capabilities are serialized by the injected Gson into a JSON string, so the request carries
     * them as a string field, not a nested object. The call is keyed by apiKey, and the created
     * device is mapped through toDevice.
     */
    override suspend fun registerDevice(model: String, name: String, capabilities: Capabilities): Result<Device> {

        return try {
            val capabilitiesString = gson.toJson(capabilities)
            val request = DeviceRequest(model, name, capabilitiesString)
            val response = deviceService.createDevice(apiKey, request)
            Result.success(response.toDevice())
        } catch (e: Exception) {
            Timber.tag("DeviceServices\$registerDevice").e(e)
            Result.failure(e)
        }
    }

    /**
     * Flattens each item into the uuid and name of its nested subjectResponseDto, plus its
     * videoCount, keeping the server's order.
     */
    override suspend fun getSubjectVideoCounts(): Result<List<SubjectVideoCount>> {
        return try {
            val accessToken = storage.getAccessToken()
            val authorization = BaseServices.authorizationHeader(accessToken)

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
            Timber.tag("SubjectServices\$getVideoCount").e(e)
            Result.failure(e)
        }
    }

    /**
     * RegisterFreeRequest is built by position: isNewsletterAllowed is fourth and the last two
     * flags are false. Which consent each value fills follows the constructor's parameter order.
     * Unlike registerFreeUser, this method uses the stored access token and stores no tokens.
     */
    override suspend fun registerTrialFreeUser(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean
    ): Result<User> {
        return try {
            val accessToken = storage.getAccessToken()
            val authorization = BaseServices.authorizationHeader(accessToken)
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
            val user = response.toUser()
            Result.success(user)
        } catch (e: Exception) {
            Timber.tag("UserServices\$registerTrialFreeUser").e(e)
            Result.failure(e)
        }
    }

    /**
     * Logged at error level, like createPlan; the other time plan methods log at debug.
     */
    override suspend fun deletePlan(id: String): Result<Unit> {
        return try {
            val accessToken = storage.getAccessToken()
            val authorization = BaseServices.authorizationHeader(accessToken)
            timePlanService.deleteTimePlan(authorization, id)
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.e("Failed to deletePlan due to: $e")
            Result.failure(e)
        }
    }

    /**
     * Uses the same JSON-string encoding of capabilities as registerDevice, but is authorized with
     * the user token and addressed by uuid.
     */
    override suspend fun updateDeviceCapabilities(
        uuid: String,
        capabilities: Capabilities
    ):
            Result<Device> {
        return try {
            val accessToken = storage.getAccessToken()
            val authorization = BaseServices.authorizationHeader(accessToken)
            val request = UpdateDeviceCapabilitiesRequest(gson.toJson(capabilities), uuid)
            val response = deviceService.updateDeviceCapabilities(authorization, request)
            Result.success(response.toDevice())
        } catch (e: Exception) {
            Timber.tag("DeviceServices\$updateDevice").e(e)
            Result.failure(e)
        }
    }

    /**
     * The signed-in counterpart of sendSurvey.
     */
    override suspend fun sendUserSurvey(survey: String, reason: String): Result<Unit> {
        return try {
            val accessToken = storage.getAccessToken()
            val authorization = BaseServices.authorizationHeader(accessToken)
            val surveyRequest = SurveyRequest(survey, reason)
            analyticsService.postUserSurvey(authorization, surveyRequest)
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("AnalyticsServices\$sendUserSurvey").e(e)
            Result.failure(e)
        }
    }

    /**
     * Only the values of the subjectAlleTor map are kept, in the map's iteration order, and the
     * keys are dropped. An empty map gives an empty list.
     */
    override suspend fun getGroupAlleTor(groupId: String): Result<List<TimePlanWithoutActivities>> =
        try {
            Result.success(
                timePlanService.getGroupAlleTor(
                    BaseServices.convertToHeader(storage.getAccessToken()),
                    groupId
                ).subjectAlleTor.values.toList()
            )
        } catch (e: Exception) {
            Timber.d("Failed to getGroupAlleTor due to: $e")
            Result.failure(e)
        }

    /**
     * Returns validTo as the server's string. Nothing is logged on failure.
     */
    override suspend fun verifyVoucher(code: String): Result<String> =
        try {
            Result.success(
                sessionService.verifyVoucher(
                    BaseServices.convertToHeader(storage.getAccessToken()),
                    code
                ).validTo
            )
        } catch (e: Exception) {
            // Only an HttpException whose parsed body has errorCode equal to PROMO_CODE_ERROR
            // becomes PromoCodeNotFoundException. An unparseable or missing body gives null in
            // parseErrorBody, so the original exception is returned.
            if (e is HttpException) {
                val errorBody = parseErrorBody(e.response())

                if (errorBody?.errorCode == PROMO_CODE_ERROR) {
                    Result.failure(PromoCodeNotFoundException)
                } else {
                    Result.failure(e)
                }
            } else {
                Result.failure(e)
            }
        }

    /**
     * All ids go out in one request. An empty list still makes the call.
     */
    override suspend fun deleteVideo(objectUuids: List<String>): Result<Unit> =
        try {
            subjectService.deleteSubjectVideos(
                BaseServices.convertToHeader(storage.getAccessToken()),
                SubjectVideoUuidsRequest(objectUuids)
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$deleteVideo").e(e)
            Result.failure(e)
        }

    /**
     * PurchaseBody is built by position with null second and false fifth, so what those values
     * mean follows the constructor's parameter order. The log tag names
     * createSubscriptionPurchase, so failures from both methods appear under one tag.
     */
    override suspend fun restoreSubscriptionPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> = try {
        val purchaseRequest = PriceRequest(currencyCode, price)
        purchaseService.restoreSubscription(
            BaseServices.convertToHeader(storage.getAccessToken()),
            PurchaseBody(apiKey, null, purchaseRequest, originalPurchaseJson, false, voucher)
        )
        Result.success(Unit)
    } catch (e: Exception) {
        Timber.tag("PurchaseServices\$createSubscriptionPurchase").e(e)
        Result.failure(e)
    }

    /**
     * The newsletter flag is sent along with the verification request.
     */
    override suspend fun sendEmailVerification(isNewsletterAllowed: Boolean): Result<Unit> =
        try {
            userService.sendVerificationEmail(
                BaseServices.convertToHeader(storage.getAccessToken()),
                isNewsletterAllowed
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.d("Failed to verify email due to: $e")
            Result.failure(e)
        }

    /**
     * The snapshot URL is logged at info level before it is returned.
     */
    override suspend fun getSubjectSnapshotUrl(subjectId: String): Result<String> =
        try {
            val url = subjectService.getSubjectSnapshot(
                BaseServices.convertToHeader(storage.getAccessToken()),
                subjectId
            ).url
            Timber.i("Got snapshot url $url of subject $subjectId")
            Result.success(url)
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getSubjectSnapshot").e(e)
            Result.failure(e)
        }

    /**
     * A 404 becomes SubjectTimePlanNotFoundException, a single object that callers can match by
     * identity. Every other error passes through.
     */
    override suspend fun getTimePlanForSubject(subjectId: String): Result<TimePlan> =
        try {
            Result.success(
                timePlanService.getSubjectTimePlan(
                    BaseServices.convertToHeader(storage.getAccessToken()),
                    subjectId
                )
            )
        } catch (e: Exception) {
            Timber.d("Failed to getTimePlanForSubject due to: $e")
            if (e is HttpException && e.code() == 404) {
                Result.failure(SubjectTimePlanNotFoundException)
            } else {
                Result.failure(e)
            }
        }

    /**
     * Unlike restoreSubscriptionPurchase, this uses named arguments, so PurchaseBody's remaining
     * parameters keep their default values.
     */
    override suspend fun createSubscriptionPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> {
        return try {
            val accessToken = storage.getAccessToken()
            val accessLayer = BaseServices.authorizationHeader(accessToken)
            val priceRequest = PriceRequest(currencyCode = currencyCode, price = price)
            val purchaseRequest = PurchaseBody(
                apiKey = apiKey,
                priceRequest = priceRequest,
                purchaseToken = originalPurchaseJson,
                voucher = voucher,
            )
            purchaseService.purchase(
                bearerAccessToken = accessLayer,
                purchase = purchaseRequest
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("PurchaseServices\$createSubscriptionPurchase").e(e)
            Result.failure(e)
        }
    }

    override suspend fun addSubjectVideos(
        subjectId: String,
        videos: List<File>
    ): Result<Unit> {
        // The per-URL lookup by name throws NoSuchElementException when the server returns an
        // objectName that matches no file, and the catch below returns that as a failure. If two
        // files share a name, the first one in the list is uploaded for both URLs. An empty videos
        // list still asks for URLs, and if none come back the result is success.
        return try {
            val accessToken = storage.getAccessToken()
            val accessLayer = BaseServices.authorizationHeader(accessToken)
            // Requests upload URLs for the given video file names
            val requestUrl = SubjectVideoUploadRequest(
                videos = videos.map { it.name }
            )
            // Contains the upload URL for each video
            val urls = subjectService.uploadSubjectVideo(
                bearerAccessToken = accessLayer,
                subjectId = subjectId,
                body = requestUrl
            )
            // Upload each video to its URL
            urls.forEach { url ->
                val file = videos.first { video -> video.name == url.objectName }
                val request = Request.Builder()
                    .url(url.url)
                    .put(file.asRequestBody("video/mp4".toMediaType()))
                    .build()
                val call = okHttpClient.newCall(request = request)
                val response = call.execute()
                // Because forEach is inline, this return leaves addSubjectVideos itself. Files
                // uploaded before the failing one stay uploaded. Each PUT blocks the thread on
                // execute(), and use closes the response.
                if (!response.use { it.isSuccessful }) {
                    return Result.failure(IllegalStateException("Upload of ${url.objectName} failed"))
                }
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$addSubjectVideos").e(e)
            Result.failure(e)
        }
    }

    /**
     * 401 maps to NotAuthorizedAccessException and 404 to UserNotFoundException. verifyPurchases
     * and loadConfiguration map 401 to UnauthorizedOrForbiddenException instead.
     */
    override suspend fun getUser(): Result<User> {
        return try {
            val accessToken = storage.getAccessToken()
            val accessLayer = BaseServices.authorizationHeader(accessToken)
            val user = userService.getUser(
                bearerAccessToken = accessLayer
            )
            Result.success(user.toUser())
        } catch (e: Exception) {
            Timber.tag("UserServices\$getUser").e(e)
            if (e is HttpException) {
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

    /**
     * Authorized with apiKey and the invitation password, with no stored token. The call returns a
     * response object checked through isSuccessful, and a non-2xx status becomes an
     * IllegalStateException. That failure is returned directly and is not logged.
     */
    override suspend fun acceptInvitation(invitationId: String, password: String): Result<Unit> {
        return try {
            val acceptInvitationRequest = AcceptInvitationRequest(invitationId, password)
            val response =
                invitationService.acceptGroupInvitation(apiKey, body = acceptInvitationRequest)
            if (!response.isSuccessful) {
                return Result.failure(IllegalStateException("acceptInvitation failed"))
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("InvitationServices\$acceptInvitation").e(e)
            Result.failure(e)
        }
    }

    /**
     * Sends only the new FCM token, with no subject id. Failures are not logged.
     */
    override suspend fun updateFcmToken(fcmToken: String): Result<Unit> {
        return try {
            val accessToken = storage.getAccessToken()
            val accessLayer = BaseServices.authorizationHeader(accessToken)
            val request = UpdateRequest(fcmToken)
            notificationService.updateNotification(
                bearerAccessToken = accessLayer,
                updateRequest = request
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Returns the server's copy of the plan rather than the argument.
     */
    override suspend fun createPlan(
        timePlan: TimePlan
    ): Result<TimePlan> {
        return try {
            val accessToken = storage.getAccessToken()
            val accessLayer = BaseServices.authorizationHeader(accessToken)
            val response = timePlanService.createTimePlan(
                bearerAccessToken = accessLayer,
                body = timePlan
            )
            Result.success(
                response
            )
        } catch (e: Exception) {
            Timber.e("Failed to createPlan due to: $e")
            Result.failure(e)
        }
    }

    override suspend fun downloadTranslations(keys: List<String>): Result<List<LocalizationItem>> {
        // Sends the requested keys together with apiKey, so no stored access token is read, and
        // returns the response's list field.
        return try {
            // The localization endpoint takes the base URL instead of an access token
            val result = localeService.getLocalization(
                apiKey,
                keys,
            ).list
            Result.success(result)
        } catch (e: Exception) {
            Timber.tag("LocaleServices\$getLocalizedStrings").e(e)
            Result.failure(e)
        }
    }

    /**
     * Resolves an asset id to the URL string in the reply.
     */
    override suspend fun getAsset(assetUuid: String): Result<String> {
        return try {
            Result.success(
                assetService.getAsset(
                    bearerAccessToken = BaseServices.createAccessToken(storage.getAccessToken()),
                    assetUuid = assetUuid,
                ).url
            )
        } catch (e: Exception) {
            Timber.tag("AssetServices\$getAsset").e(e)
            Result.failure(e)
        }
    }

    /**
     * page and the two history flags are forwarded unchanged, and the response is returned without
     * mapping.
     */
    override suspend fun getMonitoringHistory(
        subjectId: String,
        page: Int,
        getCurrentHistory: Boolean,
        getPreviousHistory: Boolean
    ): Result<StatusEventHistoryResponse> {
        return try {
            val result = analyticsService.getStatusEventHistory(
                bearerAccessToken = BaseServices.createAccessToken(storage.getAccessToken()),
                subjectUuid = subjectId,
                page = page,
                currentHistory = getCurrentHistory,
                previousHistory = getPreviousHistory
            )
            Result.success(result)
        } catch (e: Exception) {
            Timber.tag("AnalyticsServices\$getStatusEventHistory").e(e)
            Result.failure(e)
        }
    }

    /**
     * Returns the subAccounts list from the response as-is.
     */
    override suspend fun getSubAccounts(): Result<List<SubAccount>> {
        return try {
            Result.success(
                userService.getSubAccounts(
                    bearerAccessToken = BaseServices.createAccessToken(storage.getAccessToken()),
                ).subAccounts
            )
        } catch (e: Exception) {
            Timber.tag("UserServices\$getSubAccounts").e(e)
            Result.failure(e)
        }
    }

    /**
     * The pairing code is passed to the delete call as given.
     */
    override suspend fun deletePairingCode(pairingCode: String): Result<Unit> {
        return try {
            pairingService.deletePairingCode(
                bearerAccessToken = BaseServices.createAccessToken(storage.getAccessToken()),
                pairingCode = pairingCode,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("PairingServices\$deletePairingCode").e(e)
            Result.failure(e)
        }
    }

    /**
     * Returns the Content reply unmapped.
     */
    override suspend fun getSubjectVideo(
        subjectUuid: String,
        objectUuid: String
    ): Result<Content> {
        return try {
            Result.success(
                subjectService.getSubjectVideo(
                    bearerAccessToken = BaseServices.createAccessToken(storage.getAccessToken()),
                    subjectUuid = subjectUuid,
                    objectUuid = objectUuid,
                )
            )
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getSubjectVideo").e(e)
            Result.failure(e)
        }
    }

    /**
     * Here TermsOfUseConsent takes hasAppSpecificConsent and MobileAppUsageConsent takes
     * isMocAnonymousUser, whereas registerFreeUser always sends false for terms. No tokens are
     * written to storage.
     */
    override suspend fun upgradeUserEmail(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
        hasAppSpecificConsent: Boolean,
        isMocAnonymousUser: Boolean,
    ): Result<User> {
        return try {
            val user = userService.upgradeAnonymous(
                bearerAccessToken = BaseServices.createAccessToken(storage.getAccessToken()),
                register = RegisterFreeRequest(
                    Id = deviceId,
                    Email = email,
                    Password = password,
                    MobileAppUsageConsent = isMocAnonymousUser,
                    NewsletterConsent = isNewsletterAllowed,
                    TermsOfUseConsent = hasAppSpecificConsent
                )
            )
            // The mapping runs inside the try, so an exception from toUser also comes back as a
            // failure instead of escaping.
            return Result.success(user.toUser())
        } catch (e: Exception) {
            Timber.tag("UserServices\$upgradeAnonymousUser").e(e)
            Result.failure(e)
        }
    }

    /**
     * Returns the plan as sent back by the server.
     */
    override suspend fun updatePlan(timePlan: TimePlan): Result<TimePlan> {
        return try {
                val response = timePlanService.updateTimePlan(BaseServices.authorizationHeader(storage.getAccessToken()), timePlan)
                Result.success(response)
        } catch (exception: Exception) {
            Timber.d("Failed to updatePlan due to: " + exception)
            Result.failure(exception)
        }
    }

    /**
     * The sub-account is identified by email in the request body.
     */
    override suspend fun deleteSubAccount(email: String): Result<Unit> {
        return try {
            userService.deleteSubAccount(BaseServices.authorizationHeader(storage.getAccessToken()), DeleteSubAccountRequest(email))
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("UserServices\$deleteSubAccount").e(e)
            Result.failure(e)
        }
    }

    override suspend fun getTimePlan(timePlanId: String): Result<TimePlan> {
        return try {
                val response = timePlanService.getTimePlan(BaseServices.authorizationHeader(storage.getAccessToken()), timePlanId)
                Result.success(response)
        } catch (exception: Exception) {
            Timber.d("Failed to getTimePlan due to: " + exception)
            Result.failure(exception)
        }
    }

    /**
     * The purchase JSON string goes in purchaseToken, as in the restore and subscription methods.
     * This one calls inAppPurchase.
     */
    override suspend fun createOnetimePurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?
    ): Result<Unit> {
        return try {
            purchaseService.inAppPurchase(
                bearerAccessToken = BaseServices.authorizationHeader(storage.getAccessToken()),
                purchase = PurchaseBody(
                purchaseToken = originalPurchaseJson,
                priceRequest = PriceRequest(currencyCode, price),
                voucher = voucher,
                apiKey = apiKey
                )
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("PurchaseServices\$createOnetimePurchase").e(e)
            Result.failure(e)
        }
    }

    /**
     * The subject goes out through toSubjectRequest, and the reply is mapped back through
     * toSubject, so the result reflects the reply, not the argument.
     */
    override suspend fun createSubject(
        groupId: String,
        subject: Subject
    ): Result<Subject> {
        return try {
                val response = subjectService.createGroupSubject(
                    bearerAccessToken = BaseServices.authorizationHeader(storage.getAccessToken()),
                    groupId = groupId,
                    subject = subject.toSubjectRequest()
                )
                Result.success(response.toSubject())
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$createSubject").e(e)

            Result.failure(e)
        }
    }

    /**
     * A FORBIDDEN_CODE status maps to DeviceHasNoGroupException, as in getDevices. Each item is
     * mapped through toSubject in order.
     */
    override suspend fun getSubjects(groupId: String): Result<List<Subject>> {
        return try {
                val response = subjectService.getGroupSubjects(
                    BaseServices.authorizationHeader(storage.getAccessToken()),
                    groupId
                )
                Result.success(response.map { it.toSubject() })
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getSubjects").e(e)
            val error = if (e is HttpException && e.code() == FORBIDDEN_CODE) {
                DeviceHasNoGroupException
            } else e
            Result.failure(error)
        }
    }

    /**
     * Sends the Google ID token with deviceId under apiKey. As in loginUser, tokens are stored
     * before mapping, so a toUser failure still leaves them saved.
     */
    override suspend fun loginUserViaGoogle(
        deviceId: String,
        token: String
    ): Result<User> {
        return try {
            val user = userService.loginWithGoogle(
                apiKey,
                GoogleLoginRequest(
                    deviceId = deviceId,
                    idToken = token
                )
            )
            storage.setAccessToken(user.token.accessToken)
            storage.setRefreshToken(user.token.refreshToken)
            Result.success(user.toUser())
        } catch (e: Exception) {
            Timber.tag("UserServices\$loginUserViaGoogle").e(e)
            Result.failure(e)
        }
    }

    /**
     * The FeedbackRequest is forwarded unchanged.
     */
    override suspend fun sendUserFeedback(feedbackRequest: FeedbackRequest): Result<Unit> =
        try {
            feedbackService.sendFeedback(BaseServices.buildToken(storage.getAccessToken()), feedbackRequest)
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("FeedbackServices\$sendFeedback").e(e)
            Result.failure(e)
        }

    /**
     * The subject is addressed by subject.id, and the reply is mapped back through toSubject.
     */
    override suspend fun editSubject(groupId: String, subject: Subject): Result<Subject> =
        try {
            Result.success(
                subjectService.updateSubject(BaseServices.buildToken(storage.getAccessToken()), subject.id, subject.toSubjectRequest()).toSubject()
            )
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$editSubject").e(e)
            Result.failure(e)
        }

    /**
     * The flag is sent as given, and failures are logged at debug level.
     */
    override suspend fun updateNewsletterConsent(isNewsletterAllowed: Boolean): Result<Unit> =
        try {
            userService.setNewsletterAllowed(BaseServices.buildToken(storage.getAccessToken()), isNewsletterAllowed)
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.d("Failed to update newsletter consent due to: $e")
            Result.failure(e)
        }

    /**
     * The invitation is addressed by uuid.
     */
    override suspend fun deleteInvitation(uuid: String): Result<Unit> =
        try {
            invitationService.deleteGroupInvitation(
                BaseServices.buildToken(storage.getAccessToken()),
                uuid,
            )
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("InvitationServices\$deleteInvitation").e(e)
            Result.failure(e)
        }

    /**
     * true when at least one item has hasNewVideo set; an empty list gives false.
     */
    override suspend fun getSubjectHasNewVideo(): Result<Boolean> =
        try {
            val subjectHasNewVideo = subjectService.getNewVideos(BaseServices.buildToken(storage.getAccessToken()))
            Result.success(subjectHasNewVideo.any(SubjectHasNewVideoResponseItem::hasNewVideo))
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getSubjectHasNewVideo").e(e)
            Result.failure(e)
        }

    /**
     * Not a suspend function: execute() performs the refresh synchronously on the calling thread.
     * With no stored refresh token it returns success(false) without any request. So false means
     * there was nothing to refresh, and true means a new pair was stored.
     */
    override fun loadConfiguration(): Result<Boolean> {
        val refreshToken = storage.getRefreshToken()
        if (refreshToken.isNullOrEmpty()) return Result.success(false)

        return try {
            val refreshTokenRequest = RefreshTokenRequest(refreshToken = refreshToken)
            val refreshTokenResponse = tokenService.refreshToken(refreshTokenRequest).execute()
            val tokenResponse = refreshTokenResponse.body()
            // A 401 or 403 status is thrown as HttpException for the catch below to map. Any other
            // non-2xx status or an empty body becomes RefreshTokenException, which the catch
            // below returns as the failure.
            if (refreshTokenResponse.code() == 401 || refreshTokenResponse.code() == 403) {
                throw HttpException(refreshTokenResponse)
            }
            if (!refreshTokenResponse.isSuccessful || tokenResponse == null) {
                throw RefreshTokenException
            }
            // Both tokens are replaced only after a 2xx reply with a body. A failed refresh
            // therefore leaves the old pair in storage.
            storage.setAccessToken(tokenResponse.accessToken)
            storage.setRefreshToken(tokenResponse.refreshToken)
            Result.success(true)
        } catch (e: Exception) {
            Timber.tag("AuthorizationServices\$refreshTokens").e(e)
            if (e is HttpException && (e.code() == 401 || e.code() == 403)) {
                return Result.failure(UnauthorizedOrForbiddenException)
            }
            // RefreshTokenException, an IOException from execute(), and HTTP codes other than 401
            // or 403 are returned unchanged.
            Result.failure(e)
        }
    }
}
