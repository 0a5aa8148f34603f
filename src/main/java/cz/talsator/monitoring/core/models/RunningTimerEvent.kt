/*
 * Holds a running timer event for the dashboard and converts it to and from an Android Parcel.
 * writeToParcel writes the fields in a fixed order. Each nullable field that is not a string is
 * preceded by a 0/1 presence flag. Creator.createFromParcel reads the fields back in exactly that
 * order, so the two methods must always be changed together. dateTime is derived from date when
 * the object is constructed.
 */
package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable

import cz.talsator.monitoring.core.helpers.TimeHelper
import cz.talsator.monitoring.network.models.babyTracker.Breast

import org.joda.time.DateTime

data class RunningTimerEvent(val localId: String,
                             override val babyId: String,
                             override val category: String,
                             override val image: DashboardImage?,
                             override val id: String? = null,
                             override val note: String?,
                             override val uploadImage: Boolean? = null,
                             val date: String,
                             val imagePath: String? = null,
                             val breast: Breast? = null,
                             val otherTimer: Int? = null) : DashboardEvent, Parcelable {

    /**
     * Parsed once at construction by TimeHelper, so a malformed date fails when the event is
     * created or read from a parcel.
     */
    override val dateTime: DateTime = TimeHelper.parseDateTime(date)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(localId)
        dest.writeString(babyId)
        dest.writeString(category)
        // 0 marks a missing image. Otherwise 1 is followed by the image's own parcel data, which
        // createFromParcel hands to DashboardImage.CREATOR.
        if (image == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            image.writeToParcel(dest, flags)
        }
        dest.writeString(id)
        dest.writeString(note)
        // A nullable Boolean takes two ints: the presence flag, then 1 for true or 0 for false.
        // For example, false writes 1 then 0.
        if (uploadImage == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            dest.writeInt(if (uploadImage) 1 else 0)
        }
        dest.writeString(date)
        dest.writeString(imagePath)
        if (breast == null)
            dest.writeInt(0)
        else {
            dest.writeInt(1)
            // The enum is stored by its name and restored with Breast.valueOf, so renaming a
            // Breast constant breaks parcels written under the old name.
            dest.writeString(breast.name)
        }
        if (otherTimer == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(otherTimer)
        }
    }

    class Creator : Parcelable.Creator<RunningTimerEvent> {
        override fun createFromParcel(source: Parcel): RunningTimerEvent {
            // Named arguments are evaluated in source order, which matches the write order. The !!
            // reads assume localId, babyId, category and date were written non-null.
            return RunningTimerEvent(
                    localId = source.readString()!!,
                    babyId = source.readString()!!,
                    category = source.readString()!!,
                    image = if (source.readInt() == 0) null else DashboardImage.CREATOR.createFromParcel(source),
                    id = source.readString(),
                    note = source.readString(),
                    uploadImage = if (source.readInt() == 0) null else source.readInt() != 0,
                    date = source.readString()!!,
                    imagePath = source.readString(),
                    breast = if (source.readInt() == 0) null else Breast.valueOf(source.readString()!!),
                    otherTimer = if (source.readInt() == 0) null else source.readInt()
            )
        }

        override fun newArray(size: Int): Array<RunningTimerEvent?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RunningTimerEvent> = Creator()
    }
}
