/*
 * Picks a battery drawable: charging wins at any level. Otherwise the first matching band from the
 * top is used; for example, 80 gives the 75 icon and 24 gives the empty one.
 */
package app.extensions

import androidx.annotation.DrawableRes
import cz.talsator.monitoring.R
import cz.talsator.annie2.messaging.model.BatteryState
import cz.talsator.monitoring.messenger.models.StatusMessageData

@DrawableRes
fun StatusMessageData.Battery.batteryIconRes(): Int {
    return when {
        state == BatteryState.STATE_CHARGING -> R.drawable.ic_battery_charging
        level >= 90 -> R.drawable.ic_battery_100
        level >= 75 -> R.drawable.ic_battery_75
        level >= 50 -> R.drawable.ic_battery_50
        level >= 25 -> R.drawable.ic_battery_25
        else -> R.drawable.ic_battery_0
    }
}
