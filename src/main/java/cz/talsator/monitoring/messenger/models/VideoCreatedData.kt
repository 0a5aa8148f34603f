package cz.talsator.monitoring.messenger.models

data class VideoCreatedData(
    val subjectUuid: String,
    val objectUuid: String
)
