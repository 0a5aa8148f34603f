package cz.talsator.monitoring.network.models

data class ResetPasswordRequest(
    val language: String,
    val email: String
)
