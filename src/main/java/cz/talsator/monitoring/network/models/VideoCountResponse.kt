package cz.talsator.monitoring.network.models

data class VideoCountResponse(
    val subjectResponseDto: SubjectResponse,
    val videoCount: Int
)
