/*
 * Declares the Retrofit endpoints for analytics: posting surveys and camera analytics, reading
 * paged status-event history, and a health probe. Methods with no return type discard the response
 * body. Because they are suspend functions, any non-2xx status reaches the caller as a thrown
 * exception rather than a value.
 */
package api

import cz.talsator.monitoring.network.models.CameraAnalyticsRequest
import cz.talsator.monitoring.network.models.HealthStatusResponse
import cz.talsator.monitoring.network.models.StatusEventHistoryResponse
import cz.talsator.monitoring.network.models.SurveyRequest
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

interface AnalyticsApi {
    /**
     * This is the anonymous variant: it is authenticated with the API key header, not a user token
     * as postUserSurvey is.
     */
    @POST("v1/analytics/survey")
    suspend fun postSurvey(
        @Header("X-API-Key") xApiKey:String,
        @Body body: SurveyRequest
    )

    @POST("v1/analytics/user_survey")
    suspend fun postUserSurvey(
        @Header("Authorization") bearerAccessToken:String,
        @Body body: SurveyRequest
    )

    /**
     * Pages are requested by number. When the caller omits sort, the request carries
     * sort=createdAt,desc.
     */
    @GET("v1/analytics/status_event_history")
    suspend fun getStatusEventHistory(
        @Header("Authorization") bearerAccessToken:String,
        @Query("subject.uuid") subjectUuid:String,
        @Query("page") page:Int,
        @Query("currentHistory") currentHistory:Boolean,
        @Query("previousHistory") previousHistory:Boolean,
        @Query("sort") sort:List<String> = listOf("createdAt,desc")
    ): StatusEventHistoryResponse

    /**
     * Carries no authentication header of any kind.
     */
    @GET("actuator/health")
    suspend fun checkHealth(): HealthStatusResponse

    @POST("v1/analytics/camera")
    suspend fun postCameraAnalytics(
        @Header("Authorization") bearerAccessToken:String,
        @Body body: CameraAnalyticsRequest
    )
}
