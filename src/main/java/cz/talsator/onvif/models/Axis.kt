package cz.talsator.onvif.models

data class Axis(
    val minimum: Float,
    val maximum: Float
)
