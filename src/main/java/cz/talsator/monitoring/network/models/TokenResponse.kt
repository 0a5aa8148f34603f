package cz.talsator.monitoring.network.models

data class TokenResponse(
    val accessToken: String,
    val refreshToken: String
)
