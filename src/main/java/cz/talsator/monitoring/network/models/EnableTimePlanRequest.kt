package cz.talsator.monitoring.network.models

data class EnableTimePlanRequest(
    val enable: Boolean,
    val id: String
)
