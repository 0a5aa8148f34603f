/*
 * Declares the suspend operations of the baby-tracking backend: profile and ID lookup, dashboards
 * and growth graphs, reminders, unit preferences, favourite categories, baby records, per-kind
 * event changes and uploads. Almost every call wraps its outcome in a Result, so callers branch on
 * success or failure. Each event kind follows the same shape: add and update take an event and
 * return one of the same type, and delete takes only a uuid and returns Unit.
 */
package cz.talsator.monitoring.network.networks.babyTracker

import android.net.Uri

import cz.talsator.monitoring.device.models.AmountUnit
import cz.talsator.monitoring.device.models.Gender
import cz.talsator.monitoring.device.models.LengthUnit
import cz.talsator.monitoring.device.models.TemperatureUnit
import cz.talsator.monitoring.device.models.ValueLengthUnit
import cz.talsator.monitoring.device.models.ValueWeightUnit
import cz.talsator.monitoring.device.models.WeightUnit
import cz.talsator.monitoring.network.models.GraphResponse
import cz.talsator.monitoring.network.models.ServerStatus
import cz.talsator.monitoring.network.models.UserUnitRequestResponse
import cz.talsator.monitoring.network.models.babyTracker.ActivityEvent
import cz.talsator.monitoring.network.models.babyTracker.BabyGrowthEvent
import cz.talsator.monitoring.network.models.babyTracker.BabyProfileResponse
import cz.talsator.monitoring.network.models.babyTracker.BabyTrackerId
import cz.talsator.monitoring.network.models.babyTracker.BreastFeedingRemoteEvent
import cz.talsator.monitoring.network.models.babyTracker.DashboardResponse
import cz.talsator.monitoring.network.models.babyTracker.FeedingEvent
import cz.talsator.monitoring.network.models.babyTracker.HealthEvent
import cz.talsator.monitoring.network.models.babyTracker.MilestoneRemoteEvent
import cz.talsator.monitoring.network.models.babyTracker.RemindersResponse
import cz.talsator.monitoring.network.models.babyTracker.RemoteReminder

import java.io.File

interface BabyTrackerNetworkApi {

    suspend fun getBabyProfile(
        subjectId: String
    ): Result<BabyProfileResponse>

    /**
     * Batch lookup: one call takes a whole list of subject IDs and yields a list of BabyTrackerId
     * values.
     */
    suspend fun getBabyTrackerIds(
        subjectIds: List<String>,
    ): Result<List<BabyTrackerId>>

    /**
     * growthType is a plain String, so the signature does not restrict which graph kinds may be
     * requested.
     */
    suspend fun getGrowthGraph(
        babyId: String,
        userUuid: String,
        growthType: String,
    ): Result<GraphResponse>

    suspend fun getDashboard(
        babyId: String,
        date: String,
    ): Result<DashboardResponse>

    /**
     * Unlike getDashboard, this call filters by a list of categories and a start-to-end date
     * range. pageSize and pageNumber are nullable, so a caller can leave paging out.
     */
    suspend fun getDashboardEvents(
        babyId: String,
        categories: List<String>,
        startDate: String,
        endDate: String,
        pageSize: Int?,
        pageNumber: Int?
    ): Result<DashboardResponse>

    suspend fun getAllReminders(
        babyId: String
    ): Result<RemindersResponse>

    /**
     * Narrows the reminders to one date, while getAllReminders above takes no date at all.
     */
    suspend fun getReminders(
        babyId: String,
        date: String,
    ): Result<RemindersResponse>

    /**
     * Add and update both take and return a whole RemoteReminder; deleteReminder needs only its
     * uuid.
     */
    suspend fun addReminder(
        reminder: RemoteReminder
    ): Result<RemoteReminder>

    suspend fun updateReminder(
        reminder: RemoteReminder
    ): Result<RemoteReminder>

    suspend fun deleteReminder(
        uuid: String
    ): Result<Unit>

    /**
     * Looks up one event by baby and event ID and yields only its name.
     */
    suspend fun fetchEventName(
        babyId: String,
        eventId: String
    ): Result<String>

    /**
     * All four units are sent together, so changing one still means passing the current values of
     * the other three.
     */
    suspend fun updateUserUnits(
        annieUserUuid: String,
        weightUnit: WeightUnit,
        lengthUnit: LengthUnit,
        volumeUnit: AmountUnit,
        temperatureUnit: TemperatureUnit
    ): Result<Unit>

    suspend fun getUserUnits(
        uuid: String
    ): Result<UserUnitRequestResponse>

    /**
     * Addressed by babyId, whereas deleteBaby below takes a uuid.
     */
    suspend fun resetBabyData(
        babyId: String
    ): Result<Unit>

    suspend fun getFavouriteCategories(
        babyId: String
    ): Result<List<String>>

    /**
     * The whole list of favourite categories is passed in a single call rather than one category
     * at a time.
     */
    suspend fun setFavouriteCategories(
        babyId: String,
        favouriteCategories: List<String>
    ): Result<Unit>

    suspend fun deleteBaby(
        uuid: String
    ): Result<Unit>

    /**
     * birthWeight and birthHeight are nullable, so either can be left out; createBaby and
     * updateBaby share this parameter list and both yield a String on success.
     */
    suspend fun createBaby(
        babyId: String,
        gender: Gender,
        birthday: String,
        birthWeight: ValueWeightUnit?,
        birthHeight: ValueLengthUnit?,
    ): Result<String>

    suspend fun updateBaby(
        babyId: String,
        gender: Gender,
        birthday: String,
        birthWeight: ValueWeightUnit?,
        birthHeight: ValueLengthUnit?,
    ): Result<String>

    suspend fun deleteFeedingEvent(
        uuid: String
    ): Result<Unit>

    suspend fun updateFeedingEvent(
        event: FeedingEvent
    ): Result<FeedingEvent>

    /**
     * This is the only call not wrapped in Result, so it returns a ServerStatus directly rather
     * than reporting failure through a Result.
     */
    suspend fun getServerStatus(): ServerStatus

    suspend fun addFeedingEvent(
        event: FeedingEvent
    ): Result<FeedingEvent>

    suspend fun addBreastFeedingEvent(
        event: BreastFeedingRemoteEvent
    ): Result<BreastFeedingRemoteEvent>

    suspend fun deleteBreastFeedingEvent(
        uuid: String
    ): Result<Unit>

    suspend fun updateBreastFeedingEvent(
        event: BreastFeedingRemoteEvent
    ): Result<BreastFeedingRemoteEvent>

    /**
     * Two upload paths to a caller-given url: this one reads from an Android Uri, and uploadFile
     * below reads from a local File.
     */
    suspend fun uploadImage(
        imageUri: Uri,
        url: String
    ): Result<Unit>

    suspend fun uploadFile(
        file: File,
        url: String
    ): Result<Unit>

    suspend fun addHealthEvent(
        event: HealthEvent
    ): Result<HealthEvent>

    suspend fun updateHealthEvent(
        event: HealthEvent
    ): Result<HealthEvent>

    suspend fun deleteMilestoneEvent(
        uuid: String
    ): Result<Unit>

    suspend fun addMilestoneEvent(
        event: MilestoneRemoteEvent
    ): Result<MilestoneRemoteEvent>

    suspend fun updateMilestoneEvent(
        event: MilestoneRemoteEvent
    ): Result<MilestoneRemoteEvent>

    /**
     * Fetches one breastfeeding event by baby and category rather than by event uuid.
     */
    suspend fun getBreastFeedingEvent(
        babyId: String,
        category: String,
    ): Result<BreastFeedingRemoteEvent>

    suspend fun deleteGrowthEvent(
        uuid: String
    ): Result<Unit>

    suspend fun updateGrowthEvent(
        event: BabyGrowthEvent
    ): Result<BabyGrowthEvent>

    suspend fun addGrowthEvent(
        event: BabyGrowthEvent
    ): Result<BabyGrowthEvent>

    suspend fun addActivityEvent(
        event: ActivityEvent
    ): Result<ActivityEvent>

    suspend fun updateActivityEvent(
        event: ActivityEvent
    ): Result<ActivityEvent>

    suspend fun deleteActivityEvent(
        uuid: String
    ): Result<Unit>

    /**
     * Generic delete addressed by babyId and eventId, unlike the per-kind deletes that take only a
     * uuid.
     */
    suspend fun deleteBabyEvent(
        babyId: String,
        eventId: String
    ): Result<Unit>
}
