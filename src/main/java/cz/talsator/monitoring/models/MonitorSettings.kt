/*
 * Carries the audio threshold and notification settings between Android components through
 * hand-written Parcelable code, so writeToParcel and CREATOR must handle the fields in the same
 * order.
 */
package cz.talsator.monitoring.models

import android.os.Parcel
import android.os.Parcelable
import cz.talsator.monitoring.core.models.MonitorNotificationsSettings

data class MonitorSettings(
    val audioThreshold: Byte,
    val monitorNotifications: MonitorNotificationsSettings
) : Parcelable {

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The byte is written first and then the nested parcelable, which is the exact order
        // createFromParcel reads them back.
        dest.writeByte(audioThreshold)
        dest.writeParcelable(monitorNotifications, flags)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<MonitorSettings> {

            // The !! throws if the nested settings were written as null.
            override fun createFromParcel(parcel: Parcel) = MonitorSettings(
                audioThreshold = parcel.readByte(),
                monitorNotifications = parcel.readParcelable(
                    MonitorSettings::class.java.classLoader
                )!!
            )

            override fun newArray(size: Int) = arrayOfNulls<MonitorSettings>(size)
        }
    }
}
