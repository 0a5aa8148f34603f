package cz.talsator.monitoring.network.models

data class CameraAnalyticsRequest(
    val manufacturer: String,
    val cameraType: String
)
