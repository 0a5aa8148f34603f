/*
 * Pairs a subject's details with a flag telling whether it has a new video.
 */
package cz.talsator.monitoring.network.models

data class SubjectHasNewVideoResponseItem(
	val hasNewVideo: Boolean,
	val subjectResponseDto: SubjectResponse
)
