/*
 * Pairs a device id with its DeviceInfo and parcels both. The id string is written first, and then
 * DeviceInfo writes itself into the same parcel. Creator reads the id and then delegates to
 * DeviceInfo.CREATOR, so the read order mirrors the write order.
 */
package cz.talsator.monitoring.device.models

import android.os.Parcel
import android.os.Parcelable

data class ExtendedDeviceInfo(val deviceId: String, val deviceInfo: DeviceInfo) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(deviceId)
            // This writes inline rather than through writeParcelable, so no class name precedes it
            // and the reader must call DeviceInfo.CREATOR directly.
            deviceInfo.writeToParcel(dest, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<ExtendedDeviceInfo> {
        override fun createFromParcel(parcel: Parcel): ExtendedDeviceInfo {
            return ExtendedDeviceInfo(
                parcel.readString()!!,
                DeviceInfo.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<ExtendedDeviceInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ExtendedDeviceInfo> = Creator()
    }
}
