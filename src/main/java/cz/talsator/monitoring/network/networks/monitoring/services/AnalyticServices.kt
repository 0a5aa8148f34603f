/*
 * Declares the Retrofit endpoints for health checks, camera analytics, surveys and status-event
 * history. Every call is a suspend function without a Response wrapper, so a non-2xx reply is
 * thrown as an exception. Each call authenticates with either an Authorization value or an
 * X-API-Key value, sent exactly as the caller passes it.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.CameraAnalyticsRequest
import cz.talsator.monitoring.network.models.HealthStatusResponse
import cz.talsator.monitoring.network.models.StatusEventHistoryResponse
import cz.talsator.monitoring.network.models.SurveyRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AnalyticServices {
    @GET("actuator/health")
    suspend fun getHealthStatus(): HealthStatusResponse

    @POST("v1/analytics/camera")
    suspend fun postCameraAnalytics(
        @Header("Authorization") bearerAccessToken: String,
        @Body body: CameraAnalyticsRequest
    )

    @POST("v1/analytics/survey")
    suspend fun postSurvey(
        @Header("X-API-Key") xApiKey: String,
        @Body body: SurveyRequest
    )

    @POST("v1/analytics/user_survey")
    suspend fun postUserSurvey(
        @Header("Authorization") bearerAccessToken: String,
        @Body body: SurveyRequest
    )

    /**
     * Callers raise page to fetch later pages. Because sort is a list, each entry becomes its own
     * sort parameter, and the default orders by createdAt descending.
     */
    @GET("v1/analytics/status_event_history")
    suspend fun getStatusEventHistory(
        @Header("Authorization") bearerAccessToken: String,
        @Query("subject.uuid") subjectUuid: String,
        @Query("page") page: Int,
        @Query("currentHistory") currentHistory: Boolean,
        @Query("previousHistory") previousHistory: Boolean,
        @Query("sort") sort: List<String> = listOf("createdAt,desc"),
    ): StatusEventHistoryResponse
}
