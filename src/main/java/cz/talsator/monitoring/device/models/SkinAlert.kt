package cz.talsator.monitoring.device.models

data class SkinAlert(
    val enabled: Boolean,
    val message: String
)
