/*
 * Forwards each network request to one of three per-domain clients (camera, monitoring or baby
 * tracker) and returns that client's Result unchanged. The clients come from the class's private
 * getters, which are called again on every request. None of these methods reads the constructor
 * fields directly, and none adds retries, caching or error mapping, so the calling code sees
 * exactly what the underlying client reports.
 */
package cz.talsator.monitoring.network

import android.app.Application
import com.google.gson.Gson
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.models.MetaConversionDeviceDTO
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.UserUnitRequestResponse
import cz.talsator.monitoring.network.models.babyTracker.BreastFeedingRemoteEvent
import cz.talsator.monitoring.network.models.babyTracker.DashboardResponse
import cz.talsator.monitoring.network.networks.babyTracker.BabyTrackerNetworkApi
import cz.talsator.monitoring.network.networks.camera.CameraNetworkApi
import cz.talsator.monitoring.network.networks.monitoring.MonitoringNetworkApi
import okhttp3.OkHttpClient

// This part of the class holds the calls for time plans, cameras, subjects,
// purchases, accounts and baby tracker data, and it relies on these members
// declared with the rest of the class:
//   private fun getBabyTrackerNetwork(): BabyTrackerNetworkApi
//   private fun getCameraNetwork(): CameraNetworkApi
//   private fun getMonitoringNetwork(): MonitoringNetworkApi
class NetworkImpl(
    private val application: Application,
    private val storage: StorageApi,
    private val gson: Gson,
    private val buildType: BuildType,
    private val okHttpClient: OkHttpClient
) : NetworkApi {

    /**
     * A failed registration comes back as a failed Result from the camera client, not as a thrown
     * exception.
     */
    override suspend fun registerCamera(camera: GenericCamera): Result<GenericCamera> {
        return getCameraNetwork().createCamera(camera)
    }

    override suspend fun updatePlan(timePlan: TimePlan): Result<TimePlan> {
        return getMonitoringNetwork().updateTimePlan(timePlan)
    }

    /**
     * The id goes through unchecked, so an empty or unknown id is left for the monitoring client
     * to reject.
     */
    override suspend fun getTimePlan(timePlanId: String): Result<TimePlan> {
        return getMonitoringNetwork().getTimePlanById(timePlanId)
    }

    suspend fun getUserUnits(uuid: String): Result<UserUnitRequestResponse> =
        getBabyTrackerNetwork().getUserUnits(uuid)

    /**
     * The date strings are passed on without parsing, so their format is whatever
     * getDashboardEvents expects. A null pageSize or pageNumber is forwarded as null rather than
     * replaced with a default.
     */
    suspend fun getOverview(
        babyId: String,
        categories: List<String>,
        startDate: String,
        endDate: String,
        pageSize: Int?,
        pageNumber: Int?
    ): Result<DashboardResponse> {
        return getBabyTrackerNetwork().getDashboardEvents(
            babyId,
            categories,
            startDate,
            endDate,
            pageSize,
            pageNumber
        )
    }

    /**
     * The category string picks which earlier event the baby tracker client returns for this baby.
     */
    suspend fun getPreviousEvent(
        babyId: String, category: String
    ): Result<BreastFeedingRemoteEvent> {
        return getBabyTrackerNetwork().getBreastFeedingEvent(babyId, category)
    }

    override suspend fun deleteSubAccount(email: String) =
        getMonitoringNetwork().sendPasswordReset(email)

    /**
     * The return type is inferred from the monitoring client's getSubjects, so changing that
     * client changes this override's signature.
     */
    override suspend fun getSubjects(groupId: String) =
        getMonitoringNetwork().getSubjects(groupId)

    override suspend fun createSubject(groupId: String, subject: Subject) =
        getMonitoringNetwork().addSubject(groupId, subject)

    /**
     * The order matters because both arguments are strings: deviceId goes first and token second.
     */
    override suspend fun loginGoogle(deviceId: String, token: String) =
        getMonitoringNetwork().loginWithToken(deviceId, token)

    /**
     * The purchase JSON stays a raw string and is not parsed with gson here. A null voucher is
     * passed through as null.
     */
    override suspend fun restoreSubscriptionPurchase(
        originalPurchaseJson: String,
        price: Float,
        currencyCode: String,
        voucher: String?,
        metaConversionDeviceDTO: MetaConversionDeviceDTO
    ) = getMonitoringNetwork().trackPurchaseConversion(
        originalPurchaseJson,
        price,
        currencyCode,
        voucher,
        metaConversionDeviceDTO
    )
}
