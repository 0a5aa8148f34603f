package cz.talsator.monitoring.network.models

data class SubjectSnapshotResponse(
    val url: String
)
