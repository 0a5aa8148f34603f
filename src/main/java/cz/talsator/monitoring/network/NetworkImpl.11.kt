/*
 * Implements NetworkApi as a thin facade. Each suspend method passes its arguments unchanged to
 * one of three helpers (monitoring, camera or baby tracker), which it fetches afresh on every
 * call. It returns that helper's Result as is, with no mapping, retry or catching. The class keeps
 * no mutable state of its own and needs no call order, so failures reach callers only through the
 * returned Result.
 */
package cz.talsator.monitoring.network

import android.app.Application
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.Gender
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.device.models.ValueLengthUnit
import cz.talsator.monitoring.device.models.ValueWeightUnit
import cz.talsator.monitoring.device.storage.StorageApi
import cz.talsator.monitoring.network.models.CompletionMessage
import cz.talsator.monitoring.network.models.FeedbackRequest
import cz.talsator.monitoring.network.models.MetaConversionDeviceDTO
import cz.talsator.monitoring.network.models.User
import cz.talsator.monitoring.network.models.babyTracker.ActivityEvent
import okhttp3.OkHttpClient
import retrofit2.converter.gson.GsonConverterFactory

/**
 * lazyHolder is a Kotlin Lazy, so its SubjectGroupsApi is resolved only when its value is first
 * read, not when NetworkImpl is built.
 */
class NetworkImpl(
    private val application: Application,
    private val storage: StorageApi,
    private val buildType: BuildType,
    private val gsonConverterFactory: GsonConverterFactory,
    private val okHttpClient: OkHttpClient,
    private val lazyHolder: Lazy<SubjectGroupsApi>,
) : NetworkApi {

    override suspend fun editSubject(groupId: String, subject: Subject): Result<Subject> {
        return getMonitoringNetwork().updateSubject(groupId, subject)
    }

    override suspend fun verifyPurchases(metaConversionDeviceDTO: MetaConversionDeviceDTO): Result<Unit> {
        return getMonitoringNetwork().sendDeviceConversion(metaConversionDeviceDTO)
    }

    /**
     * Migrate camera between two subject groups
     */
    suspend fun migrateCamera(
        sourceSubjectGroupId: String,
        targetSubjectGroupId: String,
    ): Result<Unit> {
        // The source group is passed before the target, so swapping the two arguments would move
        // cameras the other way.
        return getCameraNetwork()
            .moveCamerasToGroup(
                sourceSubjectGroupId,
                targetSubjectGroupId,
            )
    }

    override suspend fun updateNewsletterConsent(isNewsletterAllowed: Boolean): Result<Unit> {
        return getMonitoringNetwork().setMarketingConsent(isNewsletterAllowed)
    }

    override suspend fun sendUserFeedback(feedbackRequest: FeedbackRequest): Result<Unit> {
        return getMonitoringNetwork().sendFeedback(feedbackRequest)
    }

    override suspend fun deleteInvitation(uuid: String): Result<Unit> {
        return getMonitoringNetwork().removeDevice(uuid)
    }

    override suspend fun upgradeUserEmail(
        deviceId: String,
        email: String,
        password: String,
        isNewsletterAllowed: Boolean,
    ): Result<User> {
        // The four account arguments are forwarded in order, followed by two fixed false flags, so
        // callers cannot set those two options through this method.
        return getMonitoringNetwork().registerUserWithConsent(
            deviceId,
            email,
            password,
            isNewsletterAllowed,
            false,
            false
        )
    }

    /**
     * The Result carries the ActivityEvent that the helper returns, not the argument itself.
     */
    suspend fun updateActivityEvent(event: ActivityEvent): Result<ActivityEvent> {
        return getBabyTrackerNetwork()
            .addActivityEvent(event)
    }

    override suspend fun getSubjectHasNewVideo(): Result<Boolean> {
        // The Boolean comes straight from the monitoring helper's isLoggedIn call, still wrapped
        // in its Result.
        return getMonitoringNetwork().isLoggedIn()
    }

    override suspend fun requestAiAssistant(messages: List<CompletionMessage>): Result<CompletionMessage> {
        return getMonitoringNetwork().requestCompletion(messages)
    }

    suspend fun updateBabyProfile(
        babyId: String,
        gender: Gender,
        birthday: String,
        birthWeight: ValueWeightUnit?,
        birthHeight: ValueLengthUnit?,
    ): Result<String> {
        // A null birthWeight or birthHeight is forwarded as null, and the Result holds a String
        // rather than a profile object.
        return getBabyTrackerNetwork().updateBaby(babyId, gender, birthday, birthWeight, birthHeight)
    }
}
