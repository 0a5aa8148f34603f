/*
 * Carries an FCM token for a subject; Gson writes subjectId as subjectUUID.
 */
package cz.talsator.monitoring.network.models

import com.google.gson.annotations.SerializedName

data class NotificationRequest(
    @SerializedName("subjectUUID")
    val subjectId: String,
    val fcmToken: String
)
