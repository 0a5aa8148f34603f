/*
 * Holds one symptom entry for a baby's dashboard and makes it Parcelable by hand. writeToParcel
 * and Creator.createFromParcel must write and read the fields in the same order, so any field
 * change has to be mirrored in both. The nullable image and uploadImage each start with an int
 * presence flag, and the symptom is carried as its enum name.
 */
package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class SymptomsEvent(
    override val id: String? = null,
    override val babyId: String,
    override val dateTime: DateTime,
    override val category: String,
    override val note: String?,
    override val image: DashboardImage?,
    override val uploadImage: Boolean?,
    val symptom: Symptom
) : DashboardEvent, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(babyId)
        dest.writeSerializable(dateTime)
        dest.writeString(category)
        dest.writeString(note)
        // Flag 0 means no image; flag 1 is followed by the image's own parcel data, which
        // DashboardImage.CREATOR reads back.
        if (image == null){dest.writeInt(0)}
        else{
            dest.writeInt(1)
            image.writeToParcel(dest, flags)
        }
        // A nullable Boolean takes up to two ints: null writes only flag 0, while true writes 1
        // then 1 and false writes 1 then 0.
        if (uploadImage == null){dest.writeInt(0)}
        else {
            dest.writeInt(1)
            dest.writeInt((if (uploadImage) 1 else 0))
        }
        // Stored by name, so reading throws IllegalArgumentException if that constant no longer
        // exists in Symptom.
        dest.writeString(symptom.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<SymptomsEvent> {
        override fun createFromParcel(parcel: Parcel): SymptomsEvent {
            // Arguments are read in write order; the !! reads throw if babyId, category or the
            // symptom name come back null.
            return SymptomsEvent(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readSerializable() as DateTime,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0){ null } else { DashboardImage.CREATOR.createFromParcel(parcel) },
                if (parcel.readInt() == 0){null} else { parcel.readInt() != 0 },
                Symptom.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<SymptomsEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SymptomsEvent> = Creator()
    }
}
