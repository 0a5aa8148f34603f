/*
 * Implements NetworkApi by forwarding each call, arguments unchanged, to one of three per-area
 * network objects (monitoring, baby tracker, camera) and returning their Result as is. No method
 * retries, maps errors or changes data, so failures reach the caller inside the Result. The
 * constructor's dependencies, plus a NotificationHelper and PhotoGallery built from the same
 * Application, feed a lazily created NetworkApiHolder.
 */
package cz.talsator.monitoring.network

import android.app.Application
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.models.Content
import cz.talsator.monitoring.network.models.ExploreAppCategory
import cz.talsator.monitoring.network.models.MetaConversionDeviceDTO
import cz.talsator.monitoring.network.models.Pairing
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.babyTracker.HealthEvent
import cz.talsator.monitoring.network.models.babyTracker.MilestoneRemoteEvent
import cz.talsator.monitoring.network.models.babyTracker.RemoteReminder
import kotlin.Lazy
import kotlin.Pair
import kotlin.Result
import kotlin.Unit
import okhttp3.OkHttpClient

class NetworkImpl(
    private val application: Application,
    private val storage: StorageApi,
    private val buildType: BuildType,
    private val debugEnabled: Boolean,
    private val okHttpClient: OkHttpClient,
) : NetworkApi {

    /**
     * Kotlin's default lazy is synchronized, so the holder and its helpers are built once, on the
     * first read of value, and not when NetworkImpl is constructed.
     */
    private val lazyHolder: Lazy<NetworkApi> = lazy {
        // Created inside the lazy block so it only exists once the holder is actually built.
        val notificationHelper = NotificationHelper(application)
        NetworkApiHolder(
            storage = storage,
            galleryManager = PhotoGallery(application),
            buildType = buildType,
            debugEnabled = debugEnabled,
            notificationHelper = notificationHelper,
            okHttpClient = okHttpClient,
        )
    }

    override suspend fun getExploreCategories(): Result<List<ExploreAppCategory>> {
        return getMonitoringNetwork().getExploreAppCategories()
    }

    /**
     * Without override this is not part of NetworkApi, so only callers typed as NetworkImpl can
     * reach it, as with addMilestoneEvent and addReminder.
     */
    suspend fun addHealthEvent(event: HealthEvent): Result<HealthEvent> {
        return getBabyTrackerNetwork().addHealthEvent(event)
    }

    override suspend fun registerUser(
        deviceId: String,
        email: String,
        password: String,
    ): Result<User> {
        // All three parameters are Strings passed by position, so reordering them would still
        // compile but send the wrong values.
        return getMonitoringNetwork().loginUser(
            deviceId,
            email,
            password,
        )
    }

    suspend fun addMilestoneEvent(event: MilestoneRemoteEvent): Result<MilestoneRemoteEvent> {
        return getBabyTrackerNetwork().updateMilestoneEvent(event)
    }

    override suspend fun trackPurchaseConversion(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionDeviceDTO: MetaConversionDeviceDTO,
    ): Result<Unit> {
        // A null voucher is forwarded as null, with no default applied here.
        return getMonitoringNetwork().trackPurchase(
            originalPurchaseJson,
            price,
            currencyCode,
            voucher,
            metaConversionDeviceDTO,
        )
    }

    suspend fun addReminder(reminder: RemoteReminder): Result<RemoteReminder> {
        return getBabyTrackerNetwork().addReminder(reminder)
    }

    override suspend fun getAllServersConfig(): Result<ServersSettings> {
        return getMonitoringNetwork().getAllServersConfig()
    }

    override suspend fun pairDevice(
        deviceId: String,
        groupId: String?,
    ): Result<Pairing> {
        // A null groupId is passed through unchanged.
        return getMonitoringNetwork().pairDevice(deviceId, groupId)
    }

    override suspend fun addGenericCamera(camera: GenericCamera): Result<Unit> {
        return getCameraNetwork().updateCamera(camera)
    }

    override suspend fun getSubjectContentPage(subjectId: String, page: Int): Result<Pair<Int, List<Content>>> {
        return getMonitoringNetwork().getSubjectContentPage(subjectId, page)
    }

    /**
     * Both arguments are Strings passed by position, so their order must match the callee's.
     */
    override suspend fun updateSubjectFcmToken(subjectId: String, fcmToken: String): Result<Unit> {
        return getMonitoringNetwork().registerFcmToken(subjectId, fcmToken)
    }

}
