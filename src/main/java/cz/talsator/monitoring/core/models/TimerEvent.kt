/*
 * Holds one timed activity of a baby for the dashboard and makes it Parcelable by hand. The start
 * time is derived from dateTime and the duration. writeToParcel and Creator.createFromParcel must
 * keep the same field order. The nullable image and uploadImage are prefixed by int presence
 * flags, and the activity type travels as its enum name.
 */
package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable
import cz.talsator.monitoring.network.models.babyTracker.ActivityType
import org.joda.time.DateTime

data class TimerEvent(
    override val id: String? = null,
    override val babyId: String,
    override val dateTime: DateTime,
    override val category: String,
    override val note: String?,
    override val image: DashboardImage?,
    override val uploadImage: Boolean?,
    val type: ActivityType,
    val timeSeconds: Int
) : DashboardEvent, Parcelable {

    /**
     * dateTime acts as the end of the activity: an end of 10:05:00 with timeSeconds 300 gives a
     * start of 10:00:00. The start is not parcelled and is computed on each construction.
     */
    val startDateTime: DateTime = dateTime.minusSeconds(timeSeconds)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(babyId)
        dest.writeSerializable(dateTime)
        dest.writeString(category)
        dest.writeString(note)
        if (image == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            image.writeToParcel(dest, flags)
        }
        // Null writes only flag 0, while a value writes flag 1 and then 1 for true or 0 for false.
        if (uploadImage == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt((if (uploadImage) 1 else 0))
        }
        // Stored by name; ActivityType.valueOf throws IllegalArgumentException on read if the name
        // is unknown.
        dest.writeString(type.name)
        dest.writeInt(timeSeconds)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TimerEvent> {
        override fun createFromParcel(parcel: Parcel): TimerEvent {
            // Rebuilding through the constructor recomputes startDateTime from the restored
            // dateTime and timeSeconds.
            return TimerEvent(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readSerializable() as DateTime,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    DashboardImage.CREATOR.createFromParcel(parcel)
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt() != 0
                },
                ActivityType.valueOf(parcel.readString()!!),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<TimerEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TimerEvent> = Creator()
    }
}
