package cz.talsator.monitoring.device.models

data class SubjectSnapshot(
    val subjectId: String,
    val url: String
)
