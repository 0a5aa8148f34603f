/*
 * A dashboard pumping record that Android can pass between components as a Parcel. writeToParcel
 * writes the fields in a fixed order and CREATOR.createFromParcel reads them back in that same
 * order, so the two must change together. The nullable image and uploadImage are each preceded by
 * an int flag that says whether a value follows. Breast and AmountUnit are stored by their enum
 * names.
 */
package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable
import cz.talsator.monitoring.device.models.AmountUnit
import cz.talsator.monitoring.network.models.babyTracker.Breast
import org.joda.time.DateTime

data class PumpingEvent(
    override val id: String? = null,
    override val babyId: String,
    override val dateTime: DateTime,
    override val category: String,
    override val note: String?,
    override val image: DashboardImage?,
    override val uploadImage: Boolean?,
    val breast: Breast,
    val quantity: Double,
    val unit: AmountUnit,
) : DashboardEvent, Parcelable {
    /**
     * Each write here matches one read in createFromParcel; an added, dropped or reordered write
     * shifts every later read.
     */
    override fun writeToParcel(
        dest: Parcel,
        flags: Int,
    ) {
        dest.writeString(id)
        dest.writeString(babyId)
        // DateTime goes through Java serialization, so the reader casts readSerializable back to
        // DateTime.
        dest.writeSerializable(dateTime)
        dest.writeString(category)
        dest.writeString(note)
        // A flag of 0 means no image; 1 means DashboardImage's own fields follow and are read by
        // its CREATOR.
        when (val localImage = image) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                localImage.writeToParcel(dest, flags)
            }
        }
        // A null uploadImage writes only 0; true writes 1 then 1, and false writes 1 then 0.
        when (val localImage = uploadImage) {
            null -> dest.writeInt(0)
            else -> {
                dest.writeInt(1)
                dest.writeInt(if (localImage) 1 else 0)
            }
        }
        // On reading, valueOf throws if the stored name is not a current constant.
        dest.writeString(breast.name)
        dest.writeDouble(quantity)
        dest.writeString(unit.name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PumpingEvent> {
            override fun createFromParcel(parcel: Parcel): PumpingEvent {
                // requireNotNull throws if babyId or category was written as null.
                return PumpingEvent(
                    parcel.readString(),
                    requireNotNull(parcel.readString()),
                    parcel.readSerializable() as DateTime,
                    requireNotNull(parcel.readString()),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else DashboardImage.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                    Breast.valueOf(parcel.readString()!!),
                    parcel.readDouble(),
                    AmountUnit.valueOf(parcel.readString()!!),
                )
            }

            override fun newArray(size: Int): Array<PumpingEvent?> {
                return arrayOfNulls(size)
            }
        }
    }
}
