/*
 * Routes each request from the NetworkApi interface to one of five per-service clients and returns
 * that client's result unchanged. Most of the clients are built from the same OkHttp client, Gson
 * converter factory, debug flag and build type. Those shared pieces are created when the object is
 * constructed, but each client is created lazily, the first time a request needs it. Because the
 * OkHttp client is handed a reference to this object, the networking layer can call back into
 * NetworkImpl.
 */
package cz.talsator.monitoring.network

import android.app.Application
import android.graphics.Bitmap
import android.net.ConnectivityManager
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceApi
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.client.OkHttpClientImpl
import cz.talsator.monitoring.network.models.ServerStatuses
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.babyTracker.BreastFeedingRemoteEvent
import cz.talsator.monitoring.network.networks.auth.AuthApi
import cz.talsator.monitoring.network.networks.auth.AuthImpl
import cz.talsator.monitoring.network.networks.babyTracker.BabyTrackerNetworkApi
import cz.talsator.monitoring.network.networks.babyTracker.BabyTrackerNetworkImpl
import cz.talsator.monitoring.network.networks.camera.CameraNetworkApi
import cz.talsator.monitoring.network.networks.camera.CameraNetworkImpl
import cz.talsator.monitoring.network.networks.check.CheckNetworkApi
import cz.talsator.monitoring.network.networks.check.CheckNetworkImpl
import cz.talsator.monitoring.network.networks.monitoring.MonitoringNetworkApi
import cz.talsator.monitoring.network.networks.monitoring.MonitoringNetworkImpl
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory

// Forwards network requests to lazily created per-service clients that share one OkHttp client.
class NetworkImpl(
    private val application: Application,
    private val storage: StorageApi,
    private val device: DeviceApi,
    private val gson: Gson,
    connectivityManager: ConnectivityManager,
    apiKey: String,
    userAgentHeader: String,
    private val buildType: BuildType,
) : NetworkApi {
    /**
     * Only the auth and monitoring clients receive this URL; the other creators build their
     * clients without it.
     */
    private val baseUrl: String = apiKey

    // Only debug builds may enable the stored debug flag.
    private val debugEnabled = if (buildType.isDebug) storage.isActive() else false
    /**
     * Built once from the injected Gson so every client that takes a converter parses JSON the
     * same way.
     */
    private val gsonConverterFactory = GsonConverterFactory.create(gson)

    /**
     * Kotlin initialises properties in declaration order, so this client already exists before any
     * lazy client creator can read it.
     */
    private val okHttpClient = OkHttpClientImpl(
        application = application, userAgentHeader = userAgentHeader,
        buildType = buildType, connectivityManager = connectivityManager,
        storage = storage, networkApi = this
    ).build()

    /**
     * Each delegate uses Kotlin's default synchronized lazy, so a client is built at most once
     * even if several coroutines ask for it at the same time.
     */
    private val lazyHolder: CheckNetworkApi by lazy { createCheckNetwork() }
    private val babyTrackerNetwork: BabyTrackerNetworkApi by lazy { createBabyTrackerNetwork(this) }
    private val cameraNetwork: CameraNetworkApi by lazy { createCameraNetwork(this) }
    private val gsonLazy: MonitoringNetworkApi by lazy { createMonitoringNetwork(this) }
    private val authNetwork: AuthApi by lazy { createAuthNetwork(this) }

    /**
     * The fields are read through impl.run, and every caller passes this, so each creator reads
     * the same shared fields.
     */
    private fun createAuthNetwork(impl: NetworkImpl): AuthApi = impl.run {
        AuthImpl(
            okHttpClient = okHttpClient, basicUrl = baseUrl,
            gsonConverterFactory = gsonConverterFactory, debugEnabled = debugEnabled,
            buildType = buildType
        )
    }

    private fun createBabyTrackerNetwork(impl: NetworkImpl): BabyTrackerNetworkApi = impl.run {
        BabyTrackerNetworkImpl(
            application = application, storage = storage,
            okHttpClient = okHttpClient, gsonConverterFactory = gsonConverterFactory,
            debugEnabled = debugEnabled, buildType = buildType
        )
    }

    private fun createCameraNetwork(impl: NetworkImpl): CameraNetworkApi = impl.run {
        CameraNetworkImpl(
            storage = storage,
            okHttpClient = okHttpClient, gsonConverterFactory = gsonConverterFactory,
            debugEnabled = debugEnabled, buildType = buildType
        )
    }

    /**
     * Unlike the other creators, this one passes nothing in, so the check client gets neither the
     * shared OkHttp client nor the debug flag.
     */
    private fun createCheckNetwork(): CheckNetworkApi = CheckNetworkImpl()

    /**
     * These getters only read the lazy properties, so the first call to a given getter is what
     * creates that client.
     */
    private final fun getAuthNetwork(): AuthApi = authNetwork
    private final fun getBabyTrackerNetwork(): BabyTrackerNetworkApi = babyTrackerNetwork
    private final fun getCameraNetwork(): CameraNetworkApi = cameraNetwork
    private final fun getCheckNetwork(): CheckNetworkApi = lazyHolder
    private final fun getMonitoringNetwork(): MonitoringNetworkApi = gsonLazy

    private fun createMonitoringNetwork(impl: NetworkImpl): MonitoringNetworkApi = impl.run {
        MonitoringNetworkImpl(
            application = application, storage = storage, deviceApi = device,
            okHttpClient = okHttpClient, gson = gson,
            baseUrl = baseUrl, gsonConverterFactory = gsonConverterFactory,
            debugEnabled = debugEnabled, buildType = buildType
        )
    }

    /**
     * The authorization string and URL are passed through unchanged, and any failure comes back
     * inside the Result.
     */
    override suspend fun getCameraSnapshot(basicAuthorization: String, url: String): Result<Bitmap> =
        getCameraNetwork().loadSnapshot(basicAuthorization = basicAuthorization, url = url)

    override suspend fun deleteSubject(subjectId: String): Result<Unit> =
        getMonitoringNetwork().deleteSubject(subjectId = subjectId)

    /**
     * The caller's id is passed to the monitoring client as subjectKey.
     */
    override suspend fun setTimePlanEnabled(id: String, enabled: Boolean): Result<TimePlan> =
        getMonitoringNetwork().setTimePlanEnabled(subjectKey = id, enabled = enabled)

    /**
     * The four checks run one after another in the listed order, each waiting for the previous one
     * to finish. Calling this once forces all four lazy clients to be created.
     */
    override suspend fun getServerStatuses(): ServerStatuses {
        return ServerStatuses(
            serverCheckStatus = getCheckNetwork().getServerStatus(),
            babyTrackerStatus = getBabyTrackerNetwork().getServerStatus(),
            cameraStatus = getCameraNetwork().getServerStatus(),
            monitoringStatus = getMonitoringNetwork().getServerStatus(),
        )
    }

    /**
     * The camera type string is sent as the model argument of registerCameraType.
     */
    override suspend fun sendCameraAnalytics(
        manufacturer: String,
        cameraType: String,
    ): Result<Unit> {
        return getMonitoringNetwork()
            .registerCameraType(
                manufacturer = manufacturer,
                model = cameraType
            )
    }

    override suspend fun getAllCameras(groupId: String): Result<List<GenericCamera>> {
        return getCameraNetwork().getGroupCameras(groupId = groupId)
    }

    /**
     * This has no override modifier, so it is reachable only through a NetworkImpl reference and
     * not through NetworkApi. It calls addBreastFeedingEvent and returns the event that call
     * produces.
     */
    suspend fun updateBreastFeedingEvent(event: BreastFeedingRemoteEvent): Result<BreastFeedingRemoteEvent> {
        return getBabyTrackerNetwork().addBreastFeedingEvent(event = event)
    }

    /**
     * Like the breast-feeding call, this is not part of NetworkApi, and the category list is
     * forwarded as given.
     */
    suspend fun updateFavouriteCategories(
        babyId: String,
        favouriteCategories: List<String>
    ): Result<Unit> {
        return getBabyTrackerNetwork().setFavouriteCategories(
            babyId = babyId,
            favouriteCategories = favouriteCategories
        )
    }
}
