package cz.talsator.monitoring.network.models

data class SubjectVideoCount(
    val subjectUuid: String,
    val subjectName: String,
    val videoCount: Int
)
