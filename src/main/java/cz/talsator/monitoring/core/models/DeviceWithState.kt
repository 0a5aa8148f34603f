/*
 * Holds one device's identity, platform and two flags, and can travel between Android components
 * as a Parcel or through Java serialization. writeToParcel and CREATOR.createFromParcel must keep
 * the same field order: three strings, the platform's enum name, then two ints holding the
 * booleans.
 */
package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable
import cz.talsator.monitoring.device.models.Platform
import java.io.Serializable

data class DeviceWithState(
    val deviceId: String = "",
    val deviceName: String = "",
    val deviceType: String = "",
    val platform: Platform = Platform.UNKNOWN,
    var active: Boolean = false,
    val isMyDevice: Boolean = false
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(deviceId)
            writeString(deviceName)
            writeString(deviceType)
            // The platform goes in by constant name, and Platform.valueOf on the reading side
            // throws for any name that is not a Platform constant.
            writeString(platform.name)
            writeInt(if (active) 1 else 0)
            writeInt(if (isMyDevice) 1 else 0)
        }
    }

    companion object CREATOR : Parcelable.Creator<DeviceWithState> {
        override fun createFromParcel(parcel: Parcel): DeviceWithState = parcel.run {
            DeviceWithState(
                readString()!!,
                readString()!!,
                readString()!!,
                Platform.valueOf(readString()!!),
                readInt() != 0,
                readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<DeviceWithState?> = arrayOfNulls(size)
    }
}
