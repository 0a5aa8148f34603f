/*
 * Converts notification flags between the status and control message forms and the core
 * MonitorNotificationsSettings, in both directions. Each of the four functions copies the same six
 * fields, and only the names differ: batteryCharging pairs with unpluggedFromBatteryCharging,
 * childDisconnect with slaveDisconnect and childAwake with slaveAwake.
 */
package app.mapper2

import cz.talsator.monitoring.core.models.MonitorNotificationsSettings
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.StatusMessageData

/**
 * The status and control forms use the same field names, so a new flag has to be added to both
 * readers here and to both writers below.
 */
fun StatusMessageData.Notifications.toSettingsFromStatus() =
    MonitorNotificationsSettings(
        unpluggedFromBatteryCharging = batteryCharging,
        batteryLowLevel = batteryLowLevel,
        slaveDisconnect = childDisconnect,
        slaveAwake = childAwake,
        mobileDataWarning = mobileDataWarning,
        motionDetected = motionDetected,
    )

fun ControlMessageData.Notifications.toSettingsFromControl() =
    MonitorNotificationsSettings(
        unpluggedFromBatteryCharging = batteryCharging,
        batteryLowLevel = batteryLowLevel,
        slaveDisconnect = childDisconnect,
        slaveAwake = childAwake,
        mobileDataWarning = mobileDataWarning,
        motionDetected = motionDetected,
    )

/**
 * This is the inverse of toSettingsFromStatus, so a round trip keeps all six values because each
 * is copied straight across.
 */
fun MonitorNotificationsSettings.toStatusNotifications() =
    StatusMessageData.Notifications(
        batteryCharging = unpluggedFromBatteryCharging,
        batteryLowLevel = batteryLowLevel,
        childDisconnect = slaveDisconnect,
        childAwake = slaveAwake,
        mobileDataWarning = mobileDataWarning,
        motionDetected = motionDetected,
    )

fun MonitorNotificationsSettings.toControlNotifications() =
    ControlMessageData.Notifications(
        batteryCharging = unpluggedFromBatteryCharging,
        batteryLowLevel = batteryLowLevel,
        childDisconnect = slaveDisconnect,
        childAwake = slaveAwake,
        mobileDataWarning = mobileDataWarning,
        motionDetected = motionDetected,
    )
