package cz.talsator.monitoring.network.models

import com.google.gson.annotations.SerializedName as c

/**
 * subjectAssetUuid defaults to null, so callers may leave it out.
 */
data class StatusRequest(
    val statusType: StatusType,
    @c("subjectUUID") val subjectId: String,
    val subjectAssetUuid: String? = null,
    val sendNotification: Boolean
)
