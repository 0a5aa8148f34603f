/*
 * Implements NetworkApi by passing each call to one of three network delegates: account, survey
 * and photo calls go to the monitoring network, baby-tracker updates go to the baby-tracker
 * network, and camera lookups go to the camera network. No method changes its arguments or
 * results. Each returns what its delegate returns, so success or failure is decided inside that
 * delegate. Every call fetches its delegate afresh, so the methods can be called in any order.
 */
package cz.talsator.monitoring.network

import android.app.Application
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.models.SubjectAuth
import cz.talsator.monitoring.network.models.SubjectMediaFile
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.babyTracker.BabyGrowthEvent
import cz.talsator.monitoring.network.models.babyTracker.FeedingEvent
import cz.talsator.monitoring.network.models.babyTracker.HealthEvent
import cz.talsator.monitoring.network.models.babyTracker.MilestoneRemoteEvent
import cz.talsator.monitoring.network.models.babyTracker.RemoteReminder
import okhttp3.OkHttpClient

class NetworkImpl(
    private val application: Application,
    private val storage: StorageApi,
    private val buildType: BuildType,
    private val debugEnabled: Boolean,
    private val okHttpClient: OkHttpClient,
    private val lazyHolder: Lazy<Any>
) : NetworkApi {

    /**
     * The upgrade is sent as an anonymous registration with both flags false and the Google token
     * as the last argument.
     */
    override suspend fun upgradeUserGoogle(deviceId: String, token: String): Result<User> {
        return getMonitoringNetwork().registerAnonymousUser(deviceId, false, false, token)
    }

    override suspend fun verifyEmail(token: String): Result<Unit> {
        return getMonitoringNetwork().confirmToken(token)
    }

    /**
     * The SubjectAuth is returned directly, not wrapped in a Result like the other calls.
     */
    override suspend fun getSubjectAuth(): SubjectAuth {
        return getMonitoringNetwork().getSubjectAuth()
    }

    /**
     * Push unsubscription is done by resetting the subject with the given id.
     */
    override suspend fun unsubscribePush(subjectId: String): Result<Unit> {
        return getMonitoringNetwork().resetSubject(subjectId)
    }

    override suspend fun sendSurvey(survey: String, reason: String): Result<Unit> {
        return getMonitoringNetwork().submitSurvey(survey, reason)
    }

    /**
     * A new photo goes through uploadMediaFile, while updateSubjectPhoto below uses saveMediaFile.
     */
    override suspend fun saveNewSubjectPhoto(subjectMediaFile: SubjectMediaFile): Result<Unit> {
        return getMonitoringNetwork().uploadMediaFile(subjectMediaFile)
    }

    suspend fun updateSubjectPhoto(subjectMediaFile: SubjectMediaFile): Result<Unit> {
        return getMonitoringNetwork().saveMediaFile(subjectMediaFile)
    }

    /**
     * The update is sent through the delegate's add call, and the event comes back as the delegate
     * returns it.
     */
    suspend fun updateFeedingEvent(event: FeedingEvent): Result<FeedingEvent> {
        return getBabyTrackerNetwork().addFeedingEvent(event)
    }

    suspend fun updateHealthEvent(event: HealthEvent): Result<HealthEvent> {
        return getBabyTrackerNetwork().updateHealthEvent(event)
    }

    suspend fun updateMilestoneEvent(event: MilestoneRemoteEvent): Result<MilestoneRemoteEvent> {
        return getBabyTrackerNetwork().addMilestoneEvent(event)
    }

    suspend fun updateReminder(reminder: RemoteReminder): Result<RemoteReminder> {
        return getBabyTrackerNetwork().updateReminder(reminder)
    }

    suspend fun updateGrowthEvent(event: BabyGrowthEvent): Result<BabyGrowthEvent> {
        return getBabyTrackerNetwork().addGrowthEvent(event)
    }

    /**
     * The url is forwarded unchanged.
     */
    override suspend fun getCameraManufacturers(url: String): Result<List<String>> {
        return getCameraNetwork().listCameraUrls(url)
    }
}
