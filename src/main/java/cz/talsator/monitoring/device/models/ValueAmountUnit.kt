package cz.talsator.monitoring.device.models

data class ValueAmountUnit(
    val value: Double,
    val unit: AmountUnit
)
