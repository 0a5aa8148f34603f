package cz.talsator.monitoring.network.models

/**
 * Data class representing the response when requesting videos for a subject.
 */
data class SubjectAllVideosResponse(
	val first: Boolean,
	val last: Boolean,
	val number: Int,
	val numberOfElements: Int,
	val s3ContentResponseDtoList: List<Content>,
	val size: Int,
	val totalElements: Int,
	val totalPages: Int
)
