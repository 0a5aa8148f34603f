package cz.talsator.monitoring.network.models

data class DeleteSubAccountRequest(
    val email: String
)
