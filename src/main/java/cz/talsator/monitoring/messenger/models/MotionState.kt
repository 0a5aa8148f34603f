package cz.talsator.monitoring.messenger.models

enum class MotionState {
    OFF,
    ON,
    MOTION
}
