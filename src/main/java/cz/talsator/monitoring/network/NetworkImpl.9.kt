/*
 * Implements NetworkApi as a thin pass-through: each method hands its arguments unchanged to
 * monitoringApi() or babyTrackerApi() and returns that call's Result as is, with no caching,
 * retries or mapping. Every method calls monitoringApi() or babyTrackerApi() anew and keeps no
 * fields of its own between calls, so the methods can be called in any order.
 */
package cz.talsator.monitoring.network

import android.app.Application
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.models.Content
import cz.talsator.monitoring.network.models.GraphResponse
import cz.talsator.monitoring.network.models.LocalizationItem
import cz.talsator.monitoring.network.models.StatusEventHistoryResponse
import cz.talsator.monitoring.network.models.SubAccount
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.babyTracker.RemindersResponse
import okhttp3.OkHttpClient

class NetworkImpl(
    private val application: Application,
    private val storage: StorageApi,
    private val buildType: BuildType,
    private val okHttpClient: OkHttpClient,
    private val lazyHolder: Lazy<*>,
    private val cameraNetwork: Lazy<*>
) : NetworkApi {

    override suspend fun createPlan(timePlan: TimePlan): Result<TimePlan> {
        return monitoringApi().createTimePlan(timePlan)
    }

    override suspend fun downloadTranslations(keys: List<String>): Result<List<LocalizationItem>> {
        return monitoringApi().getLocalizations(keys)
    }

    // Get reminders for day
    suspend fun getDayReminders(babyId: String, date: String): Result<RemindersResponse> {
        // The date goes through as a raw string, with no parsing, formatting or validation here.
        return babyTrackerApi().getReminders(babyId, date)
    }

    override suspend fun getAsset(assetUuid: String): Result<String> {
        return monitoringApi().getAssetUrl(assetUuid)
    }

    override suspend fun getBabyTrackerCreatedTimestamp(groupId: String): Result<String> {
        // The result is whatever getGroupInviteLink yields for groupId. No timestamp is read or
        // converted in this method.
        return monitoringApi().getGroupInviteLink(groupId)
    }

    suspend fun getFavouriteCategories(babyId: String): Result<List<String>> {
        return babyTrackerApi().getFavouriteCategories(babyId)
    }

    override suspend fun getSubAccounts(): Result<List<SubAccount>> {
        return monitoringApi().getSubAccounts()
    }

    override suspend fun getMonitoringHistory(
        subjectId: String,
        page: Int,
        getCurrentHistory: Boolean,
        getPreviousHistory: Boolean
    ): Result<StatusEventHistoryResponse> {
        // The page number and both history flags pass through untouched, so this method adds no
        // paging or filtering of its own.
        return monitoringApi().getStatusEventHistory(subjectId, page, getCurrentHistory, getPreviousHistory)
    }

    // Get graph events
    suspend fun getGraphEvents(
        babyId: String,
        userUuid: String,
        growthType: String
    ): Result<GraphResponse> {
        return babyTrackerApi().getGrowthGraph(babyId, userUuid, growthType)
    }

    override suspend fun getSubjectVideo(subjectUuid: String, objectUuid: String): Result<Content> {
        return monitoringApi().getContent(subjectUuid, objectUuid)
    }

    override suspend fun deletePairingCode(pairingCode: String): Result<Unit> {
        // The pairing code is only forwarded to confirmPairing, and nothing is removed locally.
        return monitoringApi().confirmPairing(pairingCode)
    }

    suspend fun getImageUrl(babyId: String, eventId: String): Result<String> {
        // The returned String comes straight from fetchEventName for this baby and event.
        return babyTrackerApi().fetchEventName(babyId, eventId)
    }

}
