package cz.talsator.monitoring.device.models

data class ValueWeightUnit(
    val value: Double,
    val unit: WeightUnit
)
