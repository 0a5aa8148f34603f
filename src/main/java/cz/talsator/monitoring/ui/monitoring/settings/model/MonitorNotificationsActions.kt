/*
 * Holds one callback per notification toggle, each receiving the new checked state and defaulting
 * to a no-op lambda.
 */
package cz.talsator.monitoring.ui.monitoring.settings.model

data class MonitorNotificationsActions(
    val lowBatteryLevel: (Boolean) -> Unit = {},
    val disconnectFromCharging: (Boolean) -> Unit = {},
    val noiseLevelExceeded: (Boolean) -> Unit = {},
    val disconnectFromMonitoring: (Boolean) -> Unit = {},
    val motionDetected: (Boolean) -> Unit = {},
)
