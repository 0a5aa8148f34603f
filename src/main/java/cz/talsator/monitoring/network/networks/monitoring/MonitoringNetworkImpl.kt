package cz.talsator.monitoring.network.networks.monitoring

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
import assistant.AssistantApi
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
import java.lang.annotation.Annotation
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import timber.log.Timber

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
     * Non-debug builds always use the production host. Debug builds use it only when isProdTestUrl
     * is set and otherwise use staging.
     */
    private val baseUrl2: String = if (!buildType.isDebug() || isProdTestUrl) {
        "https://api.server.example/"
    } else {
        "https://staging.server.example/"
    }

    /**
     * Every service below is created from this one Retrofit instance, so they all share the
     * client, base path and converter.
     */
    private val retrofit: Retrofit =
        Retrofit.Builder().baseUrl("${baseUrl2}backend/").client(okHttpClient)
            .addConverterFactory(converterFactory).build()

    private val analyticsService: AnalyticsApi = retrofit.create(AnalyticsApi::class.java)
    private val accountService: AssetApi = retrofit.create(AssetApi::class.java)
    private val monitoringService: TokenApi = retrofit.create(TokenApi::class.java)
    private val deviceService: DeviceApi = retrofit.create(DeviceApi::class.java)
    private val deviceService2: ExploreApi = retrofit.create(ExploreApi::class.java)
    private val alertService: FeedbackApi = retrofit.create(FeedbackApi::class.java)
    private val groupService: ImageApi = retrofit.create(ImageApi::class.java)
    private val invitationService: InvitationApi = retrofit.create(InvitationApi::class.java)
    private val monitoringService2: LocaleApi = retrofit.create(LocaleApi::class.java)
    private val accountService2: PlaylistApi = retrofit.create(PlaylistApi::class.java)
    private val notificationService: NotificationApi = retrofit.create(NotificationApi::class.java)
    private val pairingService: PairingApi = retrofit.create(PairingApi::class.java)
    private val purchaseService: PurchaseApi = retrofit.create(PurchaseApi::class.java)
    private val alarmService: SettingsApi = retrofit.create(SettingsApi::class.java)
    private val subjectService: SubjectApi = retrofit.create(SubjectApi::class.java)
    private val userService: UserApi = retrofit.create(UserApi::class.java)
    private val sessionService: VoucherApi = retrofit.create(VoucherApi::class.java)
    private val timePlanService: TimePlanApi = retrofit.create(TimePlanApi::class.java)

    private val aiAssistantService: AssistantApi =
        retrofit.create(AssistantApi::class.java)

    private fun createUriBody(uri: Uri): RequestBody {
        val contentResolver: ContentResolver = application.contentResolver
        return UriRequestBody(contentResolver, uri)
    }

    // Doubles the sample size until the decoded image has at most 5 MiB pixels.
    private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        // Integer division is applied to each side before multiplying. For 4000x3000 (12,000,000
        // pixels) the size becomes 2, giving 2000x1500 (3,000,000 pixels).
        while (height / inSampleSize * (width / inSampleSize) > 5242880) {
            inSampleSize *= 2
        }
        return inSampleSize
    }

    @Throws(IOException::class)
    private fun getContentLength(uri: Uri): Long {
        val stream = application.contentResolver.openInputStream(uri)
        val length: Long
        if (stream != null) {
            length = stream.available().toLong()
            stream.close()
        } else {
            // -1 means the resolver returned no stream for this uri.
            length = -1L
        }
        return length
    }

    // Returns null when the error body is missing or cannot be parsed.
    private fun parseErrorBody(response: Response<*>?): ErrorBody? {
        var body: ErrorBody? = null
        try {
            // Using the same Retrofit converter keeps error bodies parsed the same way as normal
            // responses.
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
        val boundsStream = application.contentResolver.openInputStream(uri)
        val options = BitmapFactory.Options()
        // In this mode only outWidth and outHeight are filled in and no bitmap is allocated, so
        // calculateInSampleSize can size the real decode.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeStream(boundsStream, null, options)
        boundsStream?.close()
        options.inSampleSize = calculateInSampleSize(options)
        // The first stream was used up by the bounds-only decode, so the image is read again from
        // a fresh stream.
        val imageStream = application.contentResolver.openInputStream(uri)
        options.inJustDecodeBounds = false
        val bitmap = BitmapFactory.decodeStream(imageStream, null, options)
        imageStream?.close()
        val outputStream = ByteArrayOutputStream()
        // If decoding fails, the bitmap is null, nothing is written and the request body is empty.
        // Quality 100 keeps the most detail after downsampling.
        bitmap?.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
        val bytes = outputStream.toByteArray()
        return bytes.toRequestBody()
    }

    /**
     * Exceptions are logged and returned as Result.failure instead of being thrown to the caller.
     */
    override suspend fun sendCameraAnalytics(manufacturer: String, cameraType: String): Result<Unit> {
        try {
            analyticsService.postCameraAnalytics(
                token = BaseServices.bearerHeader(storage.getAccessToken()),
                CameraAnalyticsRequest(manufacturer, cameraType)
            )
        } catch (e: Exception) {
            Timber.tag("AnalyticsServices\$sendCameraAnalytics").e(e)
            return Result.failure(e)
        }
        return Result.success(Unit)
    }

    override suspend fun deleteSubject(subjectId: String): Result<Unit> {
        try {
            subjectService.deleteSubject(
                token = BaseServices.bearerHeader(storage.getAccessToken()),
                id = subjectId
            )
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$deleteSubject").e(e)
            return Result.failure(e)
        }
        return Result.success(Unit)
    }

    override suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan> {
        try {
            val result = timePlanService.enableTimePlan(
                token = BaseServices.bearerHeader(storage.getAccessToken()),
                body = EnableTimePlanRequest(
                    enable = enabled,
                    id = id
                )

            )
            // The server's updated plan is returned on success.
            return Result.success(result)
        } catch (e: Exception) {
            Timber.d("Failed to updatePlan due to: $e")
            return Result.failure(e)
        }
    }

    override suspend fun sendSurvey(
        survey: String,
        reason: String,
    ): Result<Unit> {
        try {
            // This call authenticates with the app's apiKey rather than the stored user token.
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

    override suspend fun verifyEmail(token: String): Result<Unit> {
        try {
            userService.verifyEmail(
                token = BaseServices.bearerHeader(token),
                contentType = "application/json"
            )
        } catch (e: Exception) {
            Timber.d("Failed to verify email due to: $e")
            return Result.failure(e)
        }
        return Result.success(Unit)
    }

    private companion object

}
