package cz.talsator.monitoring.network.models

data class GoogleLoginRequest(
    val deviceId: String,
    val idToken: String
)
