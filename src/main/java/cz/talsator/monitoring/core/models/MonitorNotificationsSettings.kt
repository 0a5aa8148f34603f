/*
 * Holds seven on/off notification preferences and packs them into a Parcel, one int per flag. By
 * default batteryLowLevel, slaveDisconnect, slaveAwake and mobileDataWarning are true and the rest
 * are false. Fields are mutable vars, so holders of the same instance see each other's changes.
 */
package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable

data class MonitorNotificationsSettings(
    var unpluggedFromBatteryCharging: Boolean = false,
    var batteryLowLevel: Boolean = true,
    var slaveDisconnect: Boolean = true,
    var slaveAwake: Boolean = true,
    var mobileDataWarning: Boolean = true,
    var motionDetected: Boolean = false,
    var audioAnalysis: Boolean = false,
) : Parcelable {
    /**
     * Reads one int per flag in declaration order, and any nonzero value counts as true. Values
     * are positional, so the order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0,
        parcel.readInt() != 0
    )

    /**
     * Each flag becomes 1 or 0. A new field must be appended here and in the Parcel constructor at
     * the same position.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (unpluggedFromBatteryCharging) 1 else 0)
        parcel.writeInt(if (batteryLowLevel) 1 else 0)
        parcel.writeInt(if (slaveDisconnect) 1 else 0)
        parcel.writeInt(if (slaveAwake) 1 else 0)
        parcel.writeInt(if (mobileDataWarning) 1 else 0)
        parcel.writeInt(if (motionDetected) 1 else 0)
        parcel.writeInt(if (audioAnalysis) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MonitorNotificationsSettings> {
        override fun createFromParcel(parcel: Parcel): MonitorNotificationsSettings {
            return MonitorNotificationsSettings(parcel)
        }

        override fun newArray(size: Int): Array<MonitorNotificationsSettings?> {
            return arrayOfNulls(size)
        }
    }
}
