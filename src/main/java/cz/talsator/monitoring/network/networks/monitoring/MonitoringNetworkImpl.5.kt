package cz.talsator.monitoring.network.networks.monitoring

import android.app.Application
import api.AnalyticsApi
import api.DeviceApi
import api.ExploreApi
import api.LocaleApi
import api.PairingApi
import api.SubjectApi
import api.UserApi
import mapper.toDevice
import mapper.toPairing
import mapper.toServerStatus
import mapper.toSubjectSnapshot
import com.google.gson.Gson
import cz.talsator.monitoring.device.models.SubjectSnapshot
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.network.exceptions.DeviceHasNoGroupException
import cz.talsator.monitoring.network.exceptions.PairingCodeNotFoundException
import cz.talsator.monitoring.network.models.ConsumePairingRequest
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.network.models.Pairing
import cz.talsator.monitoring.network.models.ServerStatus
import cz.talsator.monitoring.network.models.SubjectVideoDatesRequest
import cz.talsator.monitoring.network.models.VideoDate
import cz.talsator.monitoring.network.networks.BaseServices
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.HttpException
import timber.log.Timber
import java.net.InetAddress

class MonitoringNetworkImpl(
    private val application: Application,
    private val deviceStorage: MonitoringStorage,
    private val httpClient: OkHttpClient,
    private val baseUrl: String,
    private val baseUrl2: String,
    private val analyticsService: AnalyticsApi,
    private val deviceService: DeviceApi,
    private val exploreService: ExploreApi,
    private val localeService: LocaleApi,
    private val pairingService: PairingApi,
    private val subjectService: SubjectApi,
    private val userService: UserApi
) : MonitoringNetwork {
    private companion object {
        private const val ImageMediaType = "image/jpeg"
    }

    private val gson = Gson()

    /**
     * Gets the status of the server
     */
    override suspend fun getServerStatus(): ServerStatus {
        // Any failure, including network errors, maps to ServerStatus.UNKNOWN, so this method
        // never throws and never reports why the check failed.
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
    override suspend fun getDevices(groupId: String): Result<List<Device>> {
        return try {
            val response = deviceService.getGroupDevices(
                bearer = BaseServices.authorizationHeader(deviceStorage.getAccessToken()),
                groupId = groupId
            )
            val devices = response.devices.map { it.toDevice() }

            Result.success(devices)
        } catch (e: Exception) {
            Timber.tag("DeviceServices\$getDevices").e(e)

            // Only HTTP 403 becomes DeviceHasNoGroupException; every other error, HTTP or not, is
            // returned as it was thrown.
            val exception = if (e is HttpException && e.code() == 403) {
                DeviceHasNoGroupException
            } else {
                e
            }

            Result.failure(exception)
        }
    }

    /**
     * Uploading takes two steps: the server first creates the snapshot and supplies its URL, then
     * the image bytes are PUT to that URL.
     */
    override suspend fun addSubjectSnapshot(subjectId: String, imageByteArray: ByteArray): Result<SubjectSnapshot> {
        return try {
            val response = subjectService.createSubjectSnapshot(
                bearer = BaseServices.authorizationHeader(deviceStorage.getAccessToken()),
                subjectId = subjectId
            )
            val subjectSnapshot = response.toSubjectSnapshot(subjectId)

            val url = subjectSnapshot.url
            // This request goes through the plain OkHttpClient with no bearer header, so only the
            // URL returned by the server authorizes the upload.
            val request = Request.Builder()
                .url(url)
                .put(imageByteArray.toRequestBody(ImageMediaType.toMediaType()))
                .build()

            // The call is synchronous. A non-2xx status does not throw here and is handled by the
            // isSuccessful check below.
            val response2 = httpClient.newCall(request).execute()
            if (response2.isSuccessful) {
                Timber.d("Uploaded snapshot for subject $subjectId successfully")
                Result.success(subjectSnapshot)
            } else {
                val error = Exception("Failed to upload snapshot")
                // The caller receives a wrapper exception whose cause is the logged "Failed to
                // upload snapshot" error.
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
     * InetAddress.getLocalHost() may resolve the host name, which can block, so it runs on the IO
     * dispatcher.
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

    override suspend fun getVideoDates(subjectUuid: String, from: String, to: String): Result<List<VideoDate>> {
        return try {
            val videoDatesRequest = SubjectVideoDatesRequest(from = from, to = to, subjectId = subjectUuid)
            val response = subjectService.getSubjectVideoDates(
                bearer = BaseServices.authorizationHeader(deviceStorage.getAccessToken()),
                body = videoDatesRequest
            )

            Result.success(response.videoDates)
        } catch (e: Exception) {
            Timber.tag("SubjectServices\$getVideoDates").e(e)
            Result.failure(e)
        }
    }

    override suspend fun consumePairingCode(code: String, deviceId: String): Result<Pairing> {
        return try {
            // No bearer header is sent. The access and refresh tokens are taken from this
            // response.
            val pairingResponse = pairingService.consumePairingCode(
                baseUrl = baseUrl,
                body = ConsumePairingRequest(code = code, deviceId = deviceId)
            )

            // The tokens are saved before toPairing() runs, so if mapping throws, they remain
            // stored even though a failure is returned.
            deviceStorage.setAccessToken(pairingResponse.user.token.accessToken)
            deviceStorage.setRefreshToken(pairingResponse.user.token.refreshToken)

            Result.success(pairingResponse.toPairing())
        } catch (e: Exception) {
            Timber.tag("PairingServices\$consumePairingCode").e(e)

            // Both HTTP 400 and 404 are reported as PairingCodeNotFoundException.
            val exception = if (e is HttpException && (e.code() == 404 || e.code() == 400)) {
                PairingCodeNotFoundException
            } else {
                e
            }

            Result.failure(exception)
        }
    }

}
