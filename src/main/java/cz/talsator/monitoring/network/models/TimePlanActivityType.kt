package cz.talsator.monitoring.network.models

enum class TimePlanActivityType {
    MOTION_DETECTION_RECORDING,
    ACTIVITY_NOTIFICATIONS,
    LIGHT
}
