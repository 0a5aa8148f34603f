package cz.talsator.monitoring.network.models

data class ChangePasswordRequest(
    val newPassword: String,
    val oldPassword: String
)
