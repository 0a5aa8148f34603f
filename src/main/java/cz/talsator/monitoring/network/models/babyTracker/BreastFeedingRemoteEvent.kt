/*
 * One breastfeeding event: side, baby and date, with optional timer, note and image fields; id and
 * uploadImage default to null.
 */
package cz.talsator.monitoring.network.models.babyTracker

data class BreastFeedingRemoteEvent(
    val breast: Breast,
    val babyId: String,
    val imagePresignedUrl: String?,
    val imageHash: String?,
    val note: String?,
    val date: String,
    val timer: Double?,
    val id: String? = null,
    val uploadImage: Boolean? = null
)
