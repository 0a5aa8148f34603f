/*
 * Holds one health record for a baby; unlike FeedingEvent, its value is nullable, and id and
 * uploadImage default to null.
 */
package cz.talsator.monitoring.network.models.babyTracker

data class HealthEvent(
    val type: HealthEventType,
    val specificType: HealthSpecificType?,
    val value: ValueHealthUnit?,
    val babyId: String,
    val imagePresignedUrl: String?,
    val imageHash: String?,
    val note: String?,
    val date: String,
    val id: String? = null,
    val uploadImage: Boolean? = null,
)
