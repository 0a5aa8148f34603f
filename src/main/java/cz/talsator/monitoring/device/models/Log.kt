package cz.talsator.monitoring.device.models

data class Log(
    val timestamp: Long,
    val type: LogType,
    val message: String,
    val location: String,
    val tag: String
)
