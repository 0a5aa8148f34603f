/*
 * Turns battery-change broadcasts into a battery state and a whole-number percentage, and passes
 * both to the listener given at construction. Each onReceive reads the status, level and scale
 * extras and maps the status through toBatteryState. It then logs the result and calls
 * onBatteryStateChanged.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager

import cz.talsator.annie2.messaging.model.BatteryState

import timber.log.Timber

/**
 * Broadcast receiver that receives an information about changes of the
 * Android device's battery. It receives the battery's percentage and
 * charging state.
 */
class BatteryStateReceiver(
    private val batteryChangeListener: BatteryStateListener
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val batteryManagerStatus =
            intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        // Level and scale become floats so the division keeps its fraction, and a missing scale
        // falls back to 1, so there is no division by zero.
        val batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0).toFloat()
        val batteryScale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1).toFloat()

        val batteryState = toBatteryState(batteryManagerStatus)
        // Example: level 57 of scale 100 gives 0.57 × 100 = 57, which is truncated to Int and then
        // narrowed to Byte.
        val batteryPercentage = ((batteryLevel / batteryScale) * 100).toInt().toByte()

        Timber.d("Battery state: $batteryState. Battery level: $batteryPercentage.")
        batteryChangeListener.onBatteryStateChanged(batteryState, batteryPercentage)
    }

    /**
     * Converts status received from Android's broadcast receiver
     * to [BatteryState]
     */
    private fun toBatteryState(batteryManagerStatus: Int): BatteryState {
        return when (batteryManagerStatus) {
            BatteryManager.BATTERY_STATUS_CHARGING -> BatteryState.STATE_CHARGING
            // Not charging is reported as unplugged, the same as discharging.
            BatteryManager.BATTERY_STATUS_DISCHARGING, BatteryManager.BATTERY_STATUS_NOT_CHARGING -> BatteryState.STATE_UNPLUGGED
            BatteryManager.BATTERY_STATUS_FULL -> BatteryState.STATE_FULL
            else -> BatteryState.STATE_UNKNOWN
        }
    }

    interface BatteryStateListener {

        fun onBatteryStateChanged(batteryState: BatteryState, batteryLevel: Byte)
    }
}
