package cz.talsator.monitoring.network.models

data class SubjectVideoUploadRequest(
    val videos: List<String>
)
