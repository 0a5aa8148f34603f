/*
 * Declares the Retrofit contract for the baby tracker backend. Each suspend method maps to one
 * HTTP call, and its relative path is resolved against the base URL of the Retrofit instance that
 * builds the implementation. Every call except the health probe takes the caller's Authorization
 * header value and sends the string as given, so any scheme prefix must already be part of it.
 * Event resources share one pattern: POST creates and PUT updates at the same path with the same
 * body type, each returns the server's copy, and DELETE names the record with a uuid query
 * parameter. A non-2xx response surfaces as an exception thrown from the suspend call, not as a
 * return value.
 */
package cz.talsator.monitoring.network.networks.babyTracker.services

import cz.talsator.monitoring.network.models.EventImageRequest
import cz.talsator.monitoring.network.models.GraphRequest
import cz.talsator.monitoring.network.models.GraphResponse
import cz.talsator.monitoring.network.models.HealthStatusResponse
import cz.talsator.monitoring.network.models.ImageUrlResponse
import cz.talsator.monitoring.network.models.LastEventRequest
import cz.talsator.monitoring.network.models.LastEventResponse
import cz.talsator.monitoring.network.models.OverviewRequest
import cz.talsator.monitoring.network.models.UserUnitRequestResponse
import cz.talsator.monitoring.network.models.babyTracker.ActivityEvent
import cz.talsator.monitoring.network.models.babyTracker.BabyFavoriteCategoriesDto
import cz.talsator.monitoring.network.models.babyTracker.BabyGrowthEvent
import cz.talsator.monitoring.network.models.babyTracker.BabyProfileResponse
import cz.talsator.monitoring.network.models.babyTracker.BabyTrackerIdsRequest
import cz.talsator.monitoring.network.models.babyTracker.BabyTrackerIdsResponse
import cz.talsator.monitoring.network.models.babyTracker.BreastFeedingRemoteEvent
import cz.talsator.monitoring.network.models.babyTracker.CreateBabyRequest
import cz.talsator.monitoring.network.models.babyTracker.DashboardRequest
import cz.talsator.monitoring.network.models.babyTracker.DashboardResponse
import cz.talsator.monitoring.network.models.babyTracker.FeedingEvent
import cz.talsator.monitoring.network.models.babyTracker.HealthEvent
import cz.talsator.monitoring.network.models.babyTracker.MilestoneRemoteEvent
import cz.talsator.monitoring.network.models.babyTracker.RemindersDateRequest
import cz.talsator.monitoring.network.models.babyTracker.RemindersResponse
import cz.talsator.monitoring.network.models.babyTracker.RemoteReminder

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query

/**
 * Retrofit interface for Baby Tracker backend API.
 *
 * Endpoints are organized by resource type:
 * - Health: Server health status
 * - Dashboard & Reminders: Overview, dashboard, last event, graph and reminders
 * - Breast Feeding: Breastfeeding session CRUD
 * - Feeding: General feeding event CRUD
 * - Activity: Activity tracking CRUD
 * - Growth: Growth measurement CRUD
 * - Health: Health event CRUD
 * - Milestone: Milestone event CRUD
 * - Baby: Baby profile, favorite categories and tracker flag
 * - Reminder: Reminder CRUD
 * - User Unit: User unit settings
 * - Other: Event images
 */
interface BabyTrackerServices {

    // =========================================================================
    // Health
    // =========================================================================

    @GET("actuator/health")
    suspend fun getHealthStatus(): HealthStatusResponse

    // =========================================================================
    // Dashboard & Reminders
    // =========================================================================

    @POST("v1/tracker/overview")
    suspend fun fetchOverview(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: OverviewRequest
    ): DashboardResponse

    /**
     * Sends a DashboardRequest but decodes into the same DashboardResponse type as fetchOverview,
     * so a change to that model affects both calls.
     */
    @POST("v1/tracker/dashboard")
    suspend fun fetchDashboard(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: DashboardRequest
    ): DashboardResponse

    /**
     * The selection criteria go in a POST body, not in query parameters, and the server builds the
     * LastEventResponse from them.
     */
    @POST("v1/tracker/last-event")
    suspend fun fetchLastEvent(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: LastEventRequest
    ): LastEventResponse

    /**
     * Graph parameters also travel in the POST body, and the reply is decoded into GraphResponse
     * by the converter that the Retrofit instance was built with.
     */
    @POST("v1/tracker/graph")
    suspend fun fetchGraph(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: GraphRequest
    ): GraphResponse

    /**
     * The babyId string becomes a URL query parameter, which Retrofit encodes. It is the only
     * filter, so every reminder for that baby is returned.
     */
    @GET("v1/reminders")
    suspend fun getReminders(
        @Header("Authorization") bearerAccessToken: String,
        @Query("babyId") babyId: String
    ): RemindersResponse

    /**
     * Returns the same RemindersResponse shape as getReminders, but the filter travels in a
     * RemindersDateRequest body instead of the URL.
     */
    @POST("v1/reminders/date")
    suspend fun fetchRemindersByDate(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: RemindersDateRequest
    ): RemindersResponse

    // =========================================================================
    // Breast Feeding
    // =========================================================================

    @POST("v1/breast-feeding")
    suspend fun createBreastFeeding(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: BreastFeedingRemoteEvent
    ): BreastFeedingRemoteEvent

    /**
     * Same path and body type as createBreastFeeding, differing only in the HTTP method. No
     * separate id is passed, so the record to update can only be identified from the body. The
     * returned object is the server's stored version.
     */
    @PUT("v1/breast-feeding")
    suspend fun updateBreastFeeding(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: BreastFeedingRemoteEvent
    ): BreastFeedingRemoteEvent

    /**
     * Has no return type, so any response body is discarded. Success shows only as a normal return
     * and failure as a thrown exception.
     */
    @DELETE("v1/breast-feeding")
    suspend fun deleteBreastFeeding(
        @Header("Authorization") bearerAccessToken: String,
        @Query("uuid") uuid: String
    )

    // =========================================================================
    // Feeding
    // =========================================================================

    @POST("v1/feeding")
    suspend fun createFeeding(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: FeedingEvent
    ): FeedingEvent

    /**
     * As with breast feeding, the FeedingEvent body alone tells the server which record to
     * replace. Callers should use the returned event rather than the one they sent.
     */
    @PUT("v1/feeding")
    suspend fun updateFeeding(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: FeedingEvent
    ): FeedingEvent

    /**
     * Removes one feeding event by its uuid and returns nothing.
     */
    @DELETE("v1/feeding")
    suspend fun deleteFeeding(
        @Header("Authorization") bearerAccessToken: String,
        @Query("uuid") uuid: String
    )

    // =========================================================================
    // Activity
    // =========================================================================

    @POST("v1/activity")
    suspend fun createActivity(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: ActivityEvent
    ): ActivityEvent

    /**
     * PUT at the same path as createActivity; the ActivityEvent body carries both the new values
     * and the identity of the record.
     */
    @PUT("v1/activity")
    suspend fun updateActivity(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: ActivityEvent
    ): ActivityEvent

    /**
     * Deletes one activity by uuid. A failed delete is reported only by an exception.
     */
    @DELETE("v1/activity")
    suspend fun deleteActivity(
        @Header("Authorization") bearerAccessToken: String,
        @Query("uuid") uuid: String
    )

    // =========================================================================
    // Growth
    // =========================================================================

    @POST("v1/growth")
    suspend fun createGrowth(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: BabyGrowthEvent
    ): BabyGrowthEvent

    /**
     * Growth updates follow the same rule: the BabyGrowthEvent body identifies the record, and the
     * server's stored copy comes back.
     */
    @PUT("v1/growth")
    suspend fun updateGrowth(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: BabyGrowthEvent
    ): BabyGrowthEvent

    /**
     * Deletes one growth measurement by uuid; there is no response body.
     */
    @DELETE("v1/growth")
    suspend fun deleteGrowth(
        @Header("Authorization") bearerAccessToken: String,
        @Query("uuid") uuid: String
    )

    // =========================================================================
    // Health
    // =========================================================================

    @POST("v1/health")
    suspend fun createHealth(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: HealthEvent
    ): HealthEvent

    /**
     * Replaces a health event identified within its HealthEvent body and returns the stored
     * result.
     */
    @PUT("v1/health")
    suspend fun updateHealth(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: HealthEvent
    ): HealthEvent

    /**
     * Deletes one health event by uuid without returning content.
     */
    @DELETE("v1/health")
    suspend fun deleteHealth(
        @Header("Authorization") bearerAccessToken: String,
        @Query("uuid") uuid: String
    )

    // =========================================================================
    // Milestone
    // =========================================================================

    @POST("v1/milestone")
    suspend fun createMilestone(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: MilestoneRemoteEvent
    ): MilestoneRemoteEvent

    /**
     * Milestone updates reuse the creation path and MilestoneRemoteEvent type; only the HTTP
     * method differs.
     */
    @PUT("v1/milestone")
    suspend fun updateMilestone(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: MilestoneRemoteEvent
    ): MilestoneRemoteEvent

    /**
     * Deletes one milestone by uuid. Like the other deletes it returns Unit.
     */
    @DELETE("v1/milestone")
    suspend fun deleteMilestone(
        @Header("Authorization") bearerAccessToken: String,
        @Query("uuid") uuid: String
    )

    // =========================================================================
    // Baby
    // =========================================================================

    @POST("v1/baby")
    suspend fun createBaby(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: CreateBabyRequest
    ): BabyProfileResponse

    /**
     * Returns the same BabyProfileResponse type as createBaby and updateBaby, looked up by the
     * babyId query parameter.
     */
    @GET("v1/baby")
    suspend fun getBaby(
        @Header("Authorization") bearerAccessToken: String,
        @Query("babyId") babyId: String
    ): BabyProfileResponse

    /**
     * Reuses CreateBabyRequest as the update body. No babyId is passed, so the profile to change
     * must be identified inside that body.
     */
    @PUT("v1/baby")
    suspend fun updateBaby(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: CreateBabyRequest
    ): BabyProfileResponse

    /**
     * Unlike the event deletes, the profile is named by a babyId query parameter rather than uuid.
     */
    @DELETE("v1/baby")
    suspend fun deleteBaby(
        @Header("Authorization") bearerAccessToken: String,
        @Query("babyId") babyId: String
    )

    /**
     * Reads the favourite categories for one baby, selected by babyId.
     */
    @GET("v1/baby/categories")
    suspend fun getBabyCategories(
        @Header("Authorization") bearerAccessToken: String,
        @Query("babyId") babyId: String
    ): BabyFavoriteCategoriesDto

    /**
     * Sends the same DTO type that getBabyCategories returns, so a fetched value can be changed
     * and sent back as a whole. The response body is discarded.
     */
    @PUT("v1/baby/categories")
    suspend fun updateBabyCategories(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: BabyFavoriteCategoriesDto
    )

    /**
     * Posts a BabyTrackerIdsRequest and answers with a BabyTrackerIdsResponse, so the server's
     * result differs in type from the input.
     */
    @POST("v1/baby/tracker-flag")
    suspend fun setTrackerFlag(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: BabyTrackerIdsRequest
    ): BabyTrackerIdsResponse

    // =========================================================================
    // Reminder
    // =========================================================================

    @POST("v1/reminder")
    suspend fun createReminder(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: RemoteReminder
    ): RemoteReminder

    /**
     * Reminder updates reuse the creation path and RemoteReminder type, and the server's copy is
     * returned.
     */
    @PUT("v1/reminder")
    suspend fun updateReminder(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: RemoteReminder
    ): RemoteReminder

    /**
     * Deletes one reminder by uuid. Note the singular path, unlike the plural one used for
     * listing.
     */
    @DELETE("v1/reminder")
    suspend fun deleteReminder(
        @Header("Authorization") bearerAccessToken: String,
        @Query("uuid") uuid: String
    )

    // =========================================================================
    // User Unit
    // =========================================================================

    @GET("v1/user-unit")
    suspend fun getUserUnit(
        @Header("Authorization") bearerAccessToken: String,
        @Query("uuid") uuid: String
    ): UserUnitRequestResponse

    /**
     * A single type, UserUnitRequestResponse, serves as both the request body and the decoded
     * reply, matching what getUserUnit returns.
     */
    @PUT("v1/user-unit")
    suspend fun updateUserUnit(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: UserUnitRequestResponse
    ): UserUnitRequestResponse

    // =========================================================================
    // Other
    // =========================================================================

    @POST("v1/tracker/event/image")
    suspend fun uploadEventImage(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: EventImageRequest
    ): ImageUrlResponse

    /**
     * Uses POST to a dedicated delete path with the same EventImageRequest body as the upload, so
     * the body identifies the image. Nothing is returned.
     */
    @POST("v1/tracker/event/image/delete")
    suspend fun deleteEventImage(
        @Header("Authorization") bearerAccessToken: String,
        @Body requestBody: EventImageRequest
    )
}
