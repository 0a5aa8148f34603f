package cz.talsator.monitoring.device.models

data class ValueLengthUnit(
    val value: Double,
    val unit: LengthUnit
)
