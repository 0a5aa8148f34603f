package cz.talsator.monitoring.network.models

data class HealthStatusResponse(
    val status: String?
)
