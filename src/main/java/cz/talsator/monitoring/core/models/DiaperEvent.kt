/*
 * Records one diaper change for a baby as a DashboardEvent and moves it through a Parcel. The
 * nullable image and uploadImage are each written as a 0/1 presence int, followed by the value
 * only when it is present. createFromParcel reads the exact same sequence, so the two methods must
 * change together.
 */
package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable
import org.joda.time.DateTime

data class DiaperEvent(
    override val id: String? = null,
    override val babyId: String,
    override val dateTime: DateTime,
    override val category: String,
    override val note: String?,
    override val image: DashboardImage?,
    override val uploadImage: Boolean?,
    val diaperType: DiaperState
) : DashboardEvent {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(id)
            writeString(babyId)
            // DateTime goes through Java serialization rather than as a millisecond long, so the
            // reader casts readSerializable back to DateTime.
            writeSerializable(dateTime)
            writeString(category)
            writeString(note)
            if (image == null) writeInt(0) else {
                writeInt(1)
                image.writeToParcel(dest, flags)
            }
            if (uploadImage == null) writeInt(0) else {
                writeInt(1)
                // Example: uploadImage = false writes 1 then 0, while null writes only 0, and the
                // reader then yields null without reading a second int.
                writeInt(if (uploadImage) 1 else 0)
            }
            writeString(diaperType.name)
        }
    }

    companion object CREATOR : Parcelable.Creator<DiaperEvent> {
        override fun createFromParcel(parcel: Parcel): DiaperEvent = parcel.run {
            DiaperEvent(
                readString(),
                readString()!!,
                readSerializable() as DateTime,
                readString()!!,
                readString(),
                if(readInt() == 0) null else DashboardImage.CREATOR.createFromParcel(parcel),
                if(readInt() == 0) null else readInt() != 0,
                DiaperState.valueOf(readString()!!)
            )
        }

        override fun newArray(size: Int): Array<DiaperEvent?> = arrayOfNulls(size)
    }
}
