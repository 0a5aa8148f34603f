/*
 * Holds one temperature reading for a baby's dashboard and makes it Parcelable by hand.
 * writeToParcel writes the fields in constructor order, and Creator.createFromParcel reads them
 * back in that same order, so adding, removing or reordering a field must be done in both. The
 * nullable image and uploadImage each begin with an int presence flag, and the unit is carried as
 * its enum name.
 */
package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable
import cz.talsator.monitoring.device.models.TemperatureUnit
import org.joda.time.DateTime

data class TemperatureEvent(
    override val id: String? = null,
    override val babyId: String,
    override val dateTime: DateTime,
    override val category: String,
    override val note: String?,
    override val image: DashboardImage?,
    override val uploadImage: Boolean?,
    val temperature: Double,
    val temperatureUnit: TemperatureUnit
) : DashboardEvent, Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(babyId)
        dest.writeSerializable(dateTime)
        dest.writeString(category)
        dest.writeString(note)
        // Flag 0 means no image; flag 1 is followed by the image's parcel data.
        if (image == null){dest.writeInt(0)}
        else{
            dest.writeInt(1)
            image.writeToParcel(dest, flags)
        }
        // Null writes only flag 0, while a value writes flag 1 and then 1 for true or 0 for false.
        if (uploadImage == null){dest.writeInt(0)}
        else {
            dest.writeInt(1)
            dest.writeInt((if (uploadImage) 1 else 0))
        }
        // The value goes out unchanged, followed by its unit name, so the pair comes back
        // together.
        dest.writeDouble(temperature)
        dest.writeString(temperatureUnit.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<TemperatureEvent> {
        override fun createFromParcel(parcel: Parcel): TemperatureEvent {
            // Each read consumes exactly what writeToParcel wrote: uploadImage false reads flag 1
            // then 0 and gives false, while flag 0 gives null with no second int read.
            return TemperatureEvent(
                parcel.readString(),
                parcel.readString()!!,
                parcel.readSerializable() as DateTime,
                parcel.readString()!!,
                parcel.readString(),
                if (parcel.readInt() == 0){ null } else { DashboardImage.CREATOR.createFromParcel(parcel) },
                if (parcel.readInt() == 0){null} else { parcel.readInt() != 0 },
                parcel.readDouble(),
                TemperatureUnit.valueOf(parcel.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<TemperatureEvent?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TemperatureEvent> = Creator()
    }
}
