/*
 * Turns battery broadcast intents into a BatteryState and a percentage byte, then forwards both to
 * the listener given at construction. The receiver keeps no state, and each onReceive makes
 * exactly one callback.
 */
package cz.talsator.monitoring.ui.monitoring.slave

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import cz.talsator.annie2.messaging.model.BatteryState
import timber.log.Timber

class BatteryReceiver(
    private val batteryChangeListener: BatteryChangeListener
) : BroadcastReceiver() {

    interface BatteryChangeListener {
        fun onBatteryChanged(batteryState: BatteryState, batteryLevel: Byte)
    }

    override fun onReceive(context: Context, intent: Intent) {
        val status: Int = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN)
        val level: Float = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0).toFloat()
        // Scale defaults to 1 rather than 0, so an absent extra never causes division by zero.
        val scale: Float = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 1).toFloat()

        val state = when (status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> BatteryState.STATE_CHARGING
            BatteryManager.BATTERY_STATUS_DISCHARGING -> BatteryState.STATE_UNPLUGGED
            BatteryManager.BATTERY_STATUS_FULL -> BatteryState.STATE_FULL
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> BatteryState.STATE_CHARGING
            else -> BatteryState.STATE_UNKNOWN
        }

        // Level 45 with scale 50 gives 0.9 × 100 = 90, and toInt truncates any fraction.
        val batteryLevel: Byte = ((level / scale) * 100).toInt().toByte()

        Timber.Forest.d("Battery state: ${state}. Battery level: $batteryLevel.")
        batteryChangeListener.onBatteryChanged(state, batteryLevel)
    }
}
