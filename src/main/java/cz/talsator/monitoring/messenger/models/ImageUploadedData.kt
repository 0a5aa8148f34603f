package cz.talsator.monitoring.messenger.models

data class ImageUploadedData(
    val babyId: String,
    val eventId: String
)
