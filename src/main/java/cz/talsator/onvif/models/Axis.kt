package cz.talsator.onvif.models

data class Axis(
    val minimum: Float,
    val maximum: Float
) {
    val min: Float get() = minimum
    val max: Float get() = maximum
}
