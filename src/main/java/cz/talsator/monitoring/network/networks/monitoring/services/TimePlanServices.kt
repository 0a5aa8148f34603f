/*
 * Declares the Retrofit endpoints for creating, updating, enabling, deleting and reading time
 * plans. Retrofit builds the implementation at runtime. Each call is a suspend function that sends
 * the caller's string unchanged as the Authorization header, so callers must pass the complete
 * header value. Reads find a plan by its own UUID, by a subject UUID or by a group UUID, and the
 * group read is the only one returning a GroupPlansResponse.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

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

interface TimePlanServices {

    /**
     * Create and update post the same TimePlan shape to one path, differing only by HTTP method.
     * Enabling a plan sends a separate EnableTimePlanRequest instead of a whole plan.
     */
    @POST("v1/time_plan")
    suspend fun createTimePlan(
        @Header("Authorization") bearerAccessToken: String,
        @Body body: TimePlan
    ): TimePlan?

    @PUT("v1/time_plan")
    suspend fun updateTimePlan(
        @Header("Authorization") bearerAccessToken: String,
        @Body body: TimePlan
    ): TimePlan?

    @PUT("v1/time_plan/enabled")
    suspend fun enableTimePlan(
        @Header("Authorization") bearerAccessToken: String,
        @Body body: EnableTimePlanRequest
    ): TimePlan?

    @DELETE("v1/time_plan/{timePlanUUID}")
    suspend fun deleteTimePlan(
        @Header("Authorization") bearerAccessToken: String,
        @Path(value = "timePlanUUID") uuid: String
    ): Response<Unit>?

    @GET("v1/time_plan/{timePlanUUID}")
    suspend fun getTimePlan(
        @Header("Authorization") bearerAccessToken: String,
        @Path(value = "timePlanUUID") uuid: String
    ): TimePlan?

    @GET("v1/time_plan/subject/{subjectUUID}")
    suspend fun getSubjectTimePlan(
        @Header("Authorization") bearerAccessToken: String,
        @Path(value = "subjectUUID") uuid: String
    ): TimePlan?

    @GET("v1/time_plan/group/{groupUUID}")
    suspend fun getGroupAlleTor(
        @Header("Authorization") bearerAccessToken: String,
        @Path(value = "groupUUID") uuid: String
    ): GroupPlansResponse?
}
