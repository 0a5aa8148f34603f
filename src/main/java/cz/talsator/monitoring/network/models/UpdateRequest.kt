package cz.talsator.monitoring.network.models

data class UpdateRequest(
    val fcmToken: String
)
