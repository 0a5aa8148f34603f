package cz.talsator.monitoring.network.models

import m1.c

/**
 * subjectAssetUuid defaults to null, so callers may leave it out.
 */
data class StatusRequest(
    val statusType: StatusType,
    @c("subjectUUID") val subjectId: String,
    val subjectAssetUuid: String? = null,
    val sendNotification: Boolean
)
