/*
 * Carries one status event to report for a subject; Gson writes subjectId under the JSON key
 * subjectUUID.
 */
package cz.talsator.monitoring.network.models

import com.google.gson.annotations.SerializedName

data class StatusRequest(
    val statusType: StatusType,
    @SerializedName("subjectUUID") val subjectId: String,
    val subjectAssetUuid: String? = null,
    val sendNotification: Boolean
)
