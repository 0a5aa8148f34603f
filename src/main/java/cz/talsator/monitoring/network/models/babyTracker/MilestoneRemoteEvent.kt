/*
 * Carries one baby milestone with its type, date, optional note and image fields; id and
 * uploadImage default to null.
 */
package cz.talsator.monitoring.network.models.babyTracker

data class MilestoneRemoteEvent(
	val type: MilestoneType,
	val babyId: String,
	val imagePresignedUrl: String?,
	val imageHash: String?,
	val note: String?,
	val date: String,
	val id: String? = null,
	val uploadImage: Boolean? = null
)
