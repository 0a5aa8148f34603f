/*
 * Carries one baby milestone as a DashboardEvent and flattens it to and from an Android Parcel.
 * writeToParcel emits the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR.createFromParcel, must read them back in exactly that order.
 */
package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable

import cz.talsator.monitoring.network.models.babyTracker.MilestoneType

import org.joda.time.DateTime

data class MilestoneEvent(
    override val id: String? = null,
    override val babyId: String,
    override val dateTime: DateTime,
    override val category: String,
    override val note: String?,
    override val image: DashboardImage?,
    override val uploadImage: Boolean?,
    val type: MilestoneType
) : DashboardEvent {
    /**
     * Reads in write order, and a leading int of 0 marks a null image or uploadImage. The babyId,
     * category and type reads throw if the parcel holds null there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readSerializable() as DateTime,
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() == 0) null else DashboardImage.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0,
        MilestoneType.valueOf(parcel.readString()!!)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(babyId)
        parcel.writeSerializable(dateTime)
        parcel.writeString(category)
        parcel.writeString(note)
        // A presence int comes before the nested image, so the reader knows whether DashboardImage
        // data follows.
        if (image == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            image.writeToParcel(parcel, flags)
        }
        // The nullable Boolean takes one or two ints: 0 for null, or 1 and then 1 or 0, so false
        // is written as 1, 0.
        if (uploadImage == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (uploadImage) 1 else 0)
        }
        // The type is stored by enum name, so valueOf fails when reading if a MilestoneType
        // constant was renamed after writing.
        parcel.writeString(type.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MilestoneEvent> {
        override fun createFromParcel(parcel: Parcel): MilestoneEvent {
            return MilestoneEvent(parcel)
        }

        override fun newArray(size: Int): Array<MilestoneEvent?> {
            return arrayOfNulls(size)
        }
    }
}
