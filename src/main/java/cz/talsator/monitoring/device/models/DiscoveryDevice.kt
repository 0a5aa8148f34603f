/*
 * Holds one discovered device's state and converts it to and from an Android Parcel. writeToParcel
 * emits the fields in a fixed order, and Creator.createFromParcel reads them back in that same
 * order, so a change on one side must be mirrored on the other. Enums travel as their names and
 * the subject set as a count followed by its entries. Each nullable enum, Boolean or Int is sent
 * as an int flag (0 for null), followed by its value only when present.
 */
package cz.talsator.monitoring.device.models

import android.net.nsd.NsdServiceInfo
import android.os.Parcel
import android.os.Parcelable

data class DiscoveryDevice(
    val deviceId: String,
    val version: String,
    val platform: Platform,
    var role: DeviceRole,
    var subjectIds: MutableSet<String>,
    val deviceName: String,
    var lastMessageTime: Long,
    var bonjour: NsdServiceInfo?,
    var appState: AppState?,
    var isPlaybackActive: Boolean?,
    val permissionStatus: Int?,
    val coreVersion: String?,
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(deviceId)
            writeString(version)
            // On read, valueOf throws for a name with no matching constant.
            writeString(platform.name)
            writeString(role.name)
            // The count comes first, then each id: a set {a, b} writes 2, a, b. On read, a count
            // of 0 gives the empty range 1..0 and so an empty set.
            writeInt(subjectIds.size)
            subjectIds.forEach { writeString(it) }
            writeString(deviceName)
            writeLong(lastMessageTime)
            writeParcelable(bonjour, flags)
            writeInt(if (appState == null) 0 else 1)
            if (appState != null) writeString(appState!!.name)
            writeInt(if (isPlaybackActive == null) 0 else 1)
            if (isPlaybackActive != null) writeInt(if (isPlaybackActive!!) 1 else 0)
            writeInt(if (permissionStatus == null) 0 else 1)
            if (permissionStatus != null) writeInt(permissionStatus)
            writeString(coreVersion)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<DiscoveryDevice> {

        override fun createFromParcel(parcel: Parcel): DiscoveryDevice = parcel.run {
            DiscoveryDevice(
                readString()!!,
                readString()!!,
                Platform.valueOf(readString()!!),
                DeviceRole.valueOf(readString()!!),
                (1..readInt()).map { readString()!! }.toMutableSet(),
                readString()!!,
                readLong(),
                readParcelable(DiscoveryDevice::class.java.classLoader),
                if (readInt() == 0) null else AppState.valueOf(readString()!!),
                if (readInt() == 0) null else readInt() != 0,
                if (readInt() == 0) null else readInt(),
                readString(),
            )
        }

        override fun newArray(size: Int): Array<DiscoveryDevice?> = arrayOfNulls(size)
    }

    companion object {

        /**
         * The Android framework finds the creator through this static field.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<DiscoveryDevice> = Creator()
    }
}
