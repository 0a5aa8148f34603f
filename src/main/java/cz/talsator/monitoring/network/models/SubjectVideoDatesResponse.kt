package cz.talsator.monitoring.network.models

data class SubjectVideoDatesResponse(
    val videoDates: List<VideoDate>
)
