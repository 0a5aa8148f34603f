package cz.talsator.monitoring.messenger.models

enum class MotionDetectionIntensity(private val value: Int) {
    LOW(30),
    MEDIUM(20),
    HIGH(10);

    fun threshold() = value
}
