package cz.talsator.monitoring.network.models

data class RefreshTokenRequest(
    val refreshToken: String
)
