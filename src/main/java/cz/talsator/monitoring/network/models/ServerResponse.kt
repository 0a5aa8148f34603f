package cz.talsator.monitoring.network.models

data class ServerResponse(
    val hostname: String,
    val port: Int,
    val sslPort: Int?,
    val wssPort: Int?,
    val wssPath: String?,
    val user: String,
    val password: String
)
