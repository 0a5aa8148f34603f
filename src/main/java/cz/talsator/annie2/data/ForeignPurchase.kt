/*
 * Holds one purchase made on another platform: a required id and an optional period held as a
 * time4j duration in calendar units. It is made Parcelable by writing the id as a string and the
 * period as a Serializable, and the nested creator reads them back in that same order.
 */
package cz.talsator.annie2.data

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import net.time4j.Duration as j0
import net.time4j.CalendarUnit as p_2

@Keep
data class ForeignPurchase(
    val id: String,
    val period: j0<p_2>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeSerializable(period)
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<ForeignPurchase> = ForeignPurchaseCreator()
    }

    class ForeignPurchaseCreator : Parcelable.Creator<ForeignPurchase> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ForeignPurchase {
            // Reads fields in the order writeToParcel wrote them. A null id in the parcel throws
            // NullPointerException at the !!, while a null period stays null.
            return ForeignPurchase(
                id = parcel.readString()!!,
                period = parcel.readSerializable() as j0<p_2>?
            )
        }

        override fun newArray(size: Int): Array<ForeignPurchase?> {
            return arrayOfNulls<ForeignPurchase?>(size)
        }
    }
}
