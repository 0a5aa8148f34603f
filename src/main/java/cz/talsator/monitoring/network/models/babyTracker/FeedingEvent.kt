/*
 * Holds one feeding record for a baby as an immutable data class; id and uploadImage default to
 * null when omitted.
 */
package cz.talsator.monitoring.network.models.babyTracker

import cz.talsator.monitoring.device.models.ValueAmountUnit

data class FeedingEvent(
    val food: String?,
    val type: FeedingType,
    val specificType: FeedingSpecificType?,
    val imageHash: String?,
    val value: ValueAmountUnit,
    val babyId: String,
    val imagePresignedUrl: String?,
    val note: String?,
    val date: String,
    val id: String? = null,
    val uploadImage: Boolean? = null
)
