package cz.talsator.monitoring.device.models

data class Memory(
    val total: Long,
    val used: Long,
    val free: Long
)
