/*
 * Holds a device's model, name and Capabilities, and parcels them as two strings followed by the
 * nested capabilities record. Creator reads them in the same order, so the capabilities block must
 * come last.
 */
package cz.talsator.monitoring.device.models

import android.os.Parcel
import android.os.Parcelable

data class DeviceInfo(
    val model: String,
    val name: String,
    val capabilities: Capabilities
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(model)
        dest.writeString(name)
        // Writes the capabilities inline rather than through writeParcelable, so no class name is
        // stored and the reader calls Capabilities.CREATOR directly.
        capabilities.writeToParcel(dest, flags)
    }

    class Creator : Parcelable.Creator<DeviceInfo> {
        override fun createFromParcel(source: Parcel): DeviceInfo {
            return DeviceInfo(
                source.readString()!!,
                source.readString()!!,
                Capabilities.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<DeviceInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DeviceInfo> = Creator()
    }
}
