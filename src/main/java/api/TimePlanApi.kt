/*
 * Reads, creates, updates, enables and deletes time plans, looked up by subject, group or plan
 * UUID, all with the user token. Create, update and enable each return the resulting TimePlan and
 * throw on failure. Delete returns Response<Unit>, so the caller must check its status.
 */
package api

import cz.talsator.monitoring.network.models.EnableTimePlanRequest
import cz.talsator.monitoring.network.models.GroupPlansResponse
import cz.talsator.monitoring.network.models.TimePlan
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface TimePlanApi {
    @GET("v1/time_plan/subject/{subjectUUID}")
    suspend fun getSubjectTimePlan(
        @Header("Authorization") bearerAccessToken:String,
        @Path("subjectUUID") uuid:String,
    ): TimePlan

    /**
     * Returns a GroupPlansResponse for the whole group rather than a single TimePlan.
     */
    @GET("v1/time_plan/group/{groupUUID}")
    suspend fun getGroupAlleTor(
        @Header("Authorization") bearerAccessToken:String,
        @Path("groupUUID") uuid:String,
    ): GroupPlansResponse

    /**
     * Create and update hit the same path with the same TimePlan body; only the method differs,
     * POST here and PUT below.
     */
    @POST("v1/time_plan")
    suspend fun createTimePlan(
        @Header("Authorization") bearerAccessToken:String,
        @Body body:TimePlan
    ): TimePlan

    @PUT("v1/time_plan")
    suspend fun updateTimePlan(
        @Header("Authorization") bearerAccessToken:String,
        @Body body:TimePlan
    ): TimePlan

    /**
     * Toggling enablement takes its own request type yet still returns the full TimePlan.
     */
    @PUT("v1/time_plan/enabled")
    suspend fun enableTimePlan(
        @Header("Authorization") bearerAccessToken:String,
        @Body body:EnableTimePlanRequest
    ): TimePlan

    @DELETE("v1/time_plan/{timePlanUUID}")
    suspend fun deleteTimePlan(
        @Header("Authorization") bearerAccessToken:String,
        @Path("timePlanUUID") uuid:String,
    ): Response<Unit>

    @GET("v1/time_plan/{timePlanUUID}")
    suspend fun getTimePlan(
        @Header("Authorization") bearerAccessToken:String,
        @Path("timePlanUUID") uuid:String
    ): TimePlan
}
