/*
 * Handles subject notifications: reporting a subject's status, subscribing and unsubscribing, and
 * updating notifications. Every call uses the user token and discards the response body. Failures
 * therefore reach the caller only as thrown HTTP exceptions.
 */
package api

import cz.talsator.monitoring.network.models.NotificationRequest
import cz.talsator.monitoring.network.models.StatusRequest
import cz.talsator.monitoring.network.models.UpdateRequest
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface NotificationApi {
    /**
     * Uses a v2 path, while the other calls in this interface are on v1.
     */
    @POST("v2/notifications/subject_status")
    suspend fun postSubjectStatus(
        @Header("Authorization") bearerAccessToken: String,
        @Body statusRequest: StatusRequest
    )

    @POST("v1/notifications/subject_subscribe")
    suspend fun subscribeSubjectNotifications(
        @Header("Authorization") bearerAccessToken: String,
        @Body notificationRequest: NotificationRequest
    )

    @PUT("v1/notifications/update")
    suspend fun updateNotification(
        @Header("Authorization") bearerAccessToken: String,
        @Body updateRequest: UpdateRequest
    )

    /**
     * Unsubscribing is a POST with the subject id in the path and no body.
     */
    @POST("v1/notifications/subject_unsubscribe/{subjectId}")
    suspend fun unsubscribeSubjectNotifications(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectId: String
    )
}
