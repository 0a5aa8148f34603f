/*
 * Lists the five status conditions a StatusRequest can report.
 */
package cz.talsator.annie2.rest.annie2.model

enum class StatusType {
    NOISE_LEVEL_EXCEEDED,
    LOW_BATTERY_LEVEL,
    CHARGER_REQUIRED,
    DEVICE_SOUNDS_ENABLED,
    MONITORING_ENDED_BY_CHILD_DEVICE
}
