package cz.talsator.monitoring.ui.ipCamera

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.test.core.app.ApplicationProvider
import app.camera.CameraRepositoryImpl
import app.domain.DeleteCameraUseCase
import app.domain.GetAllCamerasUseCase
import app.domain.IsUserAccountPremiumUseCase
import app.domain.OnvifCheckCredentialsUseCase
import app.domain.OnvifConnectUseCase
import app.domain.OnvifDiscoveryUseCase
import app.domain.OnvifMoveDownUseCase
import app.domain.OnvifMoveLeftUseCase
import app.domain.OnvifMoveRightUseCase
import app.domain.OnvifMoveUpUseCase
import app.domain.OnvifTakeScreenshotUseCase
import app.domain.RegisterCameraUseCase
import app.domain.UpdateCameraUseCase
import app.network.MonitoringApi
import backendstub.BackendStub
import com.google.gson.JsonParser
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.device.config.RemoteConfig
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.network.networks.BACKEND_URL_PROPERTY
import cz.talsator.monitoring.network.networks.camera.CameraNetworkImpl
import cz.talsator.monitoring.ui.monitoring.master.OnvifMonitoringVM
import cz.talsator.onvif.OnvifImpl
import java.lang.reflect.Proxy
import java.net.InetAddress
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import retrofit2.converter.gson.GsonConverterFactory
import cz.talsator.monitoring.TestWiring

/** Rest of an interface whose implementation is not in the build yet: any call not overridden fails. */
inline fun <reified T> notBuilt(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, _ ->
    throw UnsupportedOperationException("${T::class.java.simpleName}.${m.name}")
} as T

/**
 * The camera stack as the app wires it (CameraRepositoryImpl over the camera network and the ONVIF library), on a
 * fresh BackendStub account. MonitoringApi, UserRepository and the storage are not in the build yet, so only the
 * members the camera jobs call are filled in here, each by the real network class or the account's value.
 */
class CameraTestWiring(val backend: BackendStub) {
    private val http = OkHttpClient()
    private val account = JsonParser.parseString(call("POST", "v1/users/register/free", "{\"email\":\"cam@example.com\",\"password\":\"pw123456\"}")).asJsonObject
    val token: String = account.getAsJsonObject("token").get("accessToken").asString
    val group: String = account.get("groupUUID").asString

    private val storage = TestWiring.Tokens(token)
    private val cameraNetwork = run {
        System.setProperty(BACKEND_URL_PROPERTY, backend.baseUrl())
        CameraNetworkImpl(storage, OkHttpClient(), GsonConverterFactory.create(), false, BuildType(true, false))
    }
    private val network = object : MonitoringApi by notBuilt() {
        override suspend fun getGroupCameras(groupId: String) = cameraNetwork.getAll(groupId)
        override suspend fun registerCameraProfile(camera: GenericCamera) = cameraNetwork.register(camera)
        override suspend fun updateCamera(camera: GenericCamera) = cameraNetwork.update(camera)
        override suspend fun removeCamera(cameraId: String) = cameraNetwork.delete(cameraId)
        override suspend fun loadAuthorizedImage(basicAuthorization: String, url: String) = cameraNetwork.getSnapshot(basicAuthorization, url)
        override suspend fun pingHost(host: String) = runCatching { InetAddress.getByName(host).isReachable(2000) }
        override suspend fun checkHostReachable(host: String) = runCatching { InetAddress.getByName(host) != null }
    }
    private val users = object : UserRepository by notBuilt() {
        override suspend fun getAccountState2(forceOnline: Boolean) = Result.failure<Nothing>(IllegalStateException("no account state here: not premium"))
        override suspend fun getUserId() = Result.success(group)
    }
    /** Images the app saved to the gallery. */
    val savedImages = mutableListOf<Bitmap>()
    private val device = object : DeviceService by notBuilt() {
        override suspend fun saveImage(bitmap: Bitmap): Result<Uri> =
            Result.success(Uri.parse("content://media/external/images/${savedImages.size}").also { savedImages += bitmap })
    }
    private val context = ApplicationProvider.getApplicationContext<Context>()
    val repository = CameraRepositoryImpl(network, notBuilt<RemoteConfig>(), OnvifImpl(context.getSystemService(WifiManager::class.java)!!), device)

    fun cameraVm() = CameraVM(GetAllCamerasUseCase(users, repository), RegisterCameraUseCase(repository),
        OnvifCheckCredentialsUseCase(repository), DeleteCameraUseCase(repository), UpdateCameraUseCase(repository),
        OnvifDiscoveryUseCase(repository), IsUserAccountPremiumUseCase(users))

    fun onvifVm() = OnvifMonitoringVM(OnvifConnectUseCase(repository), OnvifMoveUpUseCase(repository), OnvifMoveDownUseCase(repository),
        OnvifMoveLeftUseCase(repository), OnvifMoveRightUseCase(repository),
        OnvifTakeScreenshotUseCase(notBuilt<VideoRepository>(), repository), OnvifTakeScreenshotUseCase(notBuilt<VideoRepository>(), repository))

    /** A plain HTTP call to the backend stub, as another client of the account would make it. */
    fun call(method: String, path: String, json: String? = null): String {
        val body = json?.toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(backend.baseUrl() + path).method(method, body)
            .header("X-API-Key", "test").apply { if (path.startsWith("v2")) header("Authorization", "Bearer $token") }.build()
        return http.newCall(request).execute().use { it.body!!.string() }
    }
}

/** Runs the main looper until the LiveData holds a value that passes, or fails after the timeout. */
fun <T> LiveData<T>.await(timeoutMs: Long = 15000, pass: (T) -> Boolean): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        value?.let { if (pass(it)) return it }
        Thread.sleep(20)
    }
    throw AssertionError("LiveData never passed; last value: $value")
}
