/*
 * Reacts to battery broadcasts by launching work in the service's coroutine scope and comparing
 * the new level and charge state with the last stored battery state. It sends the update to slave
 * monitoring with notification flags gated by the user's notification settings, then stores the
 * new state as the baseline for the next change.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import cz.talsator.monitoring.ui.monitoring.slave.BatteryStateReceiver.BatteryStateListener
import cz.talsator.annie2.messaging.model.BatteryState
import cz.talsator.monitoring.messenger.models.StatusMessageData
import kotlinx.coroutines.launch
import timber.log.Timber

class BatteryChangeListener internal constructor(private val service: SlaveService) :
    BatteryStateListener {

    override fun onBatteryStateChanged(batteryState: BatteryState, batteryLevel: Byte) {
        service.launch {
            Timber.d("State = $batteryState. Battery level = $batteryLevel")

            val currentBatteryState = service.slaveState.batteryState.value
            val batteryThreshold = service.batteryThreshold
            // With a threshold of 20, a drop from 21 to 19 raises the low-battery notification,
            // while 19 to 18 does not because the stored level is already below.
            val showBatteryLow = batteryLevel < batteryThreshold
            // Unplugged is reported only on the transition into STATE_UNPLUGGED, not on repeated
            // unplugged readings.
            val unplugged = batteryState == BatteryState.STATE_UNPLUGGED &&
                    currentBatteryState.state != BatteryState.STATE_UNPLUGGED

            // Determine the battery has just fallen below configured threshold.
            val showLowBatteryNotification =
                showBatteryLow && currentBatteryState.level >= batteryThreshold

            val monitorNotifications = service.slaveState.monitorNotifications.value
            val showBatteryLowNotification =
                monitorNotifications.batteryLowLevel && showLowBatteryNotification
            val showUnpluggedNotification =
                monitorNotifications.unpluggedFromBatteryCharging && unplugged

            val battery = StatusMessageData.Battery(batteryLevel, batteryState)
            service.slaveMonitoring?.updateBattery(
                battery,
                showUnpluggedNotification,
                showBatteryLowNotification
            )
            // Stored after the update so that the next call compares against this reading.
            service.slaveState.batteryState.value = battery
        }
    }

}
