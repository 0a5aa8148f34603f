/*
 * Describes one camera by id, orientation and torch, and implements Parcelable by hand.
 * writeToParcel writes three strings in a fixed order, and Creator reads them back in that same
 * order, turning enum names back into constants with valueOf.
 */
package cz.talsator.monitoring.device.models

import android.os.Parcel
import android.os.Parcelable

data class Camera(
    val id: String,
    val orientation: Orientation,
    val torch: Torch
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(orientation.name)
        dest.writeString(torch.name)
    }

    class Creator : Parcelable.Creator<Camera> {
        /**
         * A null string throws on the !! check. A name that no longer matches an enum constant
         * makes valueOf throw IllegalArgumentException.
         */
        override fun createFromParcel(source: Parcel): Camera {
            return Camera(
                source.readString()!!,
                Orientation.valueOf(source.readString()!!),
                Torch.valueOf(source.readString()!!)
            )
        }

        override fun newArray(size: Int): Array<Camera?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Camera> = Creator()
    }
}
