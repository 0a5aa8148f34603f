/*
 * Implements NetworkApi as a thin facade. Each method gets a helper object from a getter such as
 * getMonitoringNetwork, getAuthNetwork or getCameraNetwork, passes its own arguments straight
 * through, and returns that helper's Result unchanged. These methods keep no state of their own
 * between calls, so they can be called in any order. All methods are suspend functions, so callers
 * must run them from a coroutine.
 */
package cz.talsator.monitoring.network

import android.app.Application
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceApi
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.SubjectSnapshot
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.models.Device
import cz.talsator.monitoring.network.models.Pairing
import cz.talsator.monitoring.network.models.VideoDate
import java.net.InetAddress
import okhttp3.OkHttpClient

class NetworkImpl(
    private val application: Application,
    private val storageApi: StorageApi,
    private val deviceApi: DeviceApi,
    private val gson: Gson,
    private val baseUrl: String,
    private val buildType: BuildType,
    private val okHttpClient: OkHttpClient
) : NetworkApi {

    suspend fun deleteHealthEvent(uuid: String): Result<Unit> {
        return getBabyTrackerNetwork().deleteMilestoneEvent(uuid)
    }

    suspend fun deleteGrowthEvent(uuid: String): Result<Unit> {
        return getBabyTrackerNetwork().deleteBaby(uuid)
    }

    suspend fun deleteMilestoneEvent(uuid: String): Result<Unit> {
        return getBabyTrackerNetwork().deleteFeedingEvent(uuid)
    }

    suspend fun deleteImage(babyId: String, eventId: String): Result<Unit> {
        return getBabyTrackerNetwork().deleteBabyEvent(babyId, eventId)
    }

    /**
     * The raw image bytes are forwarded as they are, with no size or format check here, so even an
     * empty array reaches uploadSnapshot unchanged.
     */
    override suspend fun addSubjectSnapshot(
        subjectId: String,
        imageByteArray: ByteArray
    ): Result<SubjectSnapshot> {
        return getMonitoringNetwork().uploadSnapshot(subjectId, imageByteArray)
    }

    /**
     * The token, its id and the new password are forwarded in that same order, so swapping token
     * and tokenId at a call site would go unnoticed here.
     */
    override suspend fun changeResetPassword(
        token: String,
        tokenId: String,
        newPassword: String
    ): Result<Unit> {
        return getAuthNetwork().changeResetPassword(token, tokenId, newPassword)
    }

    override suspend fun deleteCamera(cameraId: String): Result<Unit> {
        return getCameraNetwork().deleteCamera(cameraId)
    }

    /**
     * Whatever Result the monitoring helper produces for the local address is handed back
     * directly.
     */
    override suspend fun getLocalHost(): Result<InetAddress> {
        return getMonitoringNetwork().getLocalIpAddress()
    }

    override suspend fun getDevices(groupId: String): Result<List<Device>> {
        return getMonitoringNetwork().getGroupDevices(groupId)
    }

    /**
     * Pairing needs both the code and the device id, and the delegate receives them in the same
     * order.
     */
    override suspend fun consumePairingCode(code: String, deviceId: String): Result<Pairing> {
        return getMonitoringNetwork().pairDeviceWithCode(code, deviceId)
    }

    override suspend fun deleteDevice(deviceId: String, groupId: String): Result<Unit> {
        return getMonitoringNetwork().assignDeviceToGroup(deviceId, groupId)
    }

    /**
     * The from and to bounds are plain strings passed through untouched, with no parsing or range
     * check in this method.
     */
    override suspend fun getVideoDates(
        subjectUuid: String,
        from: String,
        to: String
    ): Result<List<VideoDate>> {
        return getMonitoringNetwork().getVideoDates(subjectUuid, from, to)
    }
}
