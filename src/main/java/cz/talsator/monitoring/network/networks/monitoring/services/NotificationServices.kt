/*
 * Manages notification subscriptions for subjects and reports subject status. Every call sends the
 * Authorization header and returns Unit, so a failure shows up only as a thrown exception.
 */
package cz.talsator.monitoring.network.networks.monitoring.services

import cz.talsator.monitoring.network.models.NotificationRequest
import cz.talsator.monitoring.network.models.StatusRequest
import cz.talsator.monitoring.network.models.UpdateRequest
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

interface NotificationServices {

    @POST("v1/notifications/subject_subscribe")
    suspend fun subscribeToSubject(
        @Header("Authorization") bearerAccessToken: String,
        @Body notificationRequest: NotificationRequest
    )

    /**
     * Unsubscribing takes the subject id in the path, whereas subscribing sends a
     * NotificationRequest body.
     */
    @POST("v1/notifications/subject_unsubscribe/{subjectId}")
    suspend fun unsubscribeFromSubject(
        @Header("Authorization") bearerAccessToken: String,
        @Path("subjectId") subjectId: String
    )

    @PUT("v1/notifications/update")
    suspend fun updateNotification(
        @Header("Authorization") bearerAccessToken: String,
        @Body updateRequest: UpdateRequest
    )

    /**
     * This status endpoint sits under v2, while the other notification paths use v1.
     */
    @POST("v2/notifications/subject_status")
    suspend fun sendSubjectStatus(
        @Header("Authorization") bearerAccessToken: String,
        @Body statusRequest: StatusRequest
    )
}
