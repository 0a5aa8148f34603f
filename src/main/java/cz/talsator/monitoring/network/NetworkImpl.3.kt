/*
 * Serves the app's network interface by handing each call to one of two helpers. Account, push,
 * download and reachability calls go to getMonitoringNetwork(), while unit settings, image upload
 * and baby-tracker events go to getBabyTrackerNetwork(). The class keeps no state of its own
 * between calls, and calls need no particular order. Each method returns the helper's Result as it
 * stands, except resetPassword, which rewraps it.
 */
package cz.talsator.monitoring.network

import android.app.Application
import android.net.Uri
import cz.talsator.monitoring.device.models.AmountUnit
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.LengthUnit
import cz.talsator.monitoring.device.models.TemperatureUnit
import cz.talsator.monitoring.device.models.WeightUnit
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.network.models.babyTracker.ActivityEvent
import cz.talsator.monitoring.network.models.babyTracker.BabyGrowthEvent
import cz.talsator.monitoring.network.models.babyTracker.BreastFeedingRemoteEvent
import cz.talsator.monitoring.network.models.babyTracker.FeedingEvent
import okhttp3.OkHttpClient
import okhttp3.ResponseBody

class NetworkImpl(private val application: Application, private val storage: StorageApi, private val baseUrl: String, private val buildType: BuildType) : NetworkApi {
    private val okHttpClient: OkHttpClient = OkHttpClient.Builder().build()
    // On success hands back the email the reset was requested for.
    override suspend fun resetPassword(email: String): Result<String> {
        // fold is inline, so the return statements inside its lambdas leave resetPassword itself.
        // The verification call's value is discarded, and a failure's throwable is passed on
        // unchanged.
        return getMonitoringNetwork().requestEmailVerification(email).fold(
            onSuccess = { _ ->
                return Result.success(email)
            },
            onFailure = { throwable -> return Result.failure(throwable) }
        )
    }
    suspend fun updateUserUnits(
        annieUserUuid: String,
        weightUnit: WeightUnit,
        lengthUnit: LengthUnit,
        volumeUnit: AmountUnit,
        temperatureUnit: TemperatureUnit
    ): Result<Unit> {
        // Named arguments bind each unit to the helper parameter of the same name, so reordering
        // parameters on either side cannot silently swap the units.
        return getBabyTrackerNetwork().updateUserUnits(
            annieUserUuid = annieUserUuid,
            weightUnit = weightUnit,
            lengthUnit = lengthUnit,
            volumeUnit = volumeUnit,
            temperatureUnit = temperatureUnit
        )
    }
    override suspend fun sendPush(statusType: StatusType, recipient: String, sendNotification: Boolean): Result<Unit> {
        return getMonitoringNetwork().sendStatusNotification(statusType, recipient, sendNotification)
    }
    /**
     * The helper uploads the image at imageUri to url, and its Result comes back untouched.
     */
    suspend fun uploadImage(imageUri: Uri, url: String): Result<Unit> {
        return getBabyTrackerNetwork().uploadImage(imageUri, url)
    }
    override suspend fun downloadFile(url: String): Result<ResponseBody> {
        return getMonitoringNetwork().downloadFile(url)
    }
    /**
     * Like the breast-feeding, feeding and growth variants below, this adds an event through the
     * helper's update call and returns the event that call reports.
     */
    suspend fun addActivityEvent(event: ActivityEvent): Result<ActivityEvent> {
        return getBabyTrackerNetwork().updateActivityEvent(event)
    }
    override suspend fun changePassword(oldPassword: String, newPassword: String): Result<Unit> {
        return getMonitoringNetwork().changePassword(oldPassword, newPassword)
    }
    suspend fun addBreastFeedingEvent(event: BreastFeedingRemoteEvent): Result<BreastFeedingRemoteEvent> {
        return getBabyTrackerNetwork().updateBreastFeedingEvent(event)
    }
    /**
     * The URL comes from the monitoring helper, not from the baseUrl constructor value.
     */
    override fun getBaseUrl(): String {
        return getMonitoringNetwork().getBaseUrl()
    }
    suspend fun addFeedingEvent(event: FeedingEvent): Result<FeedingEvent> {
        return getBabyTrackerNetwork().updateFeedingEvent(event)
    }
    /**
     * A failed Result means the check itself failed, which differs from a success holding false.
     */
    override suspend fun isAddressReachable(host: String): Result<Boolean> {
        return getMonitoringNetwork().isHostReachable(host)
    }
    suspend fun addGrowthEvent(event: BabyGrowthEvent): Result<BabyGrowthEvent> {
        return getBabyTrackerNetwork().updateGrowthEvent(event)
    }

}
