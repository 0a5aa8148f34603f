package cz.talsator.monitoring.network.models

data class VideoDate(
    val videoUuid: String,
    val createdAt: String,
    val removalDate: String
)
