/*
 * Groups the five on/off notification choices of the monitoring settings into one immutable value,
 * held by MonitorSettingsData as notificationsData.
 */
package cz.talsator.monitoring.ui.monitoring.settings.model

data class MonitorNotificationsData(
    /**
     * Low battery
     */
    val lowBatteryLevel: Boolean,

    /**
     * Disconnected from charging
     */
    val disconnectFromCharging: Boolean,

    /**
     * Noise level exceeded
     */
    val noiseLevelExceeded: Boolean,

    /**
     * Disconnected from monitoring
     */
    val disconnectFromMonitoring: Boolean,

    /**
     * Motion detected
     */
    val motionDetected: Boolean
)
