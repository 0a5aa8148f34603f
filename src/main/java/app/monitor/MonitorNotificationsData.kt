/*
 * Groups five notification flags, carried as one field of MonitorSettingsData.
 */
package app.monitor

data class MonitorNotificationsData(
    val lowBatteryLevel: Boolean,
    val disconnectFromCharging: Boolean,
    val noiseLevelExceeded: Boolean,
    val disconnectFromMonitoring: Boolean,
    val motionDetected: Boolean
)
