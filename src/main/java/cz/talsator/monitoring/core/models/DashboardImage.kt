package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable

data class DashboardImage(
    val url: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    companion object CREATOR : Parcelable.Creator<DashboardImage> {
        override fun createFromParcel(parcel: Parcel): DashboardImage = DashboardImage(parcel.readString()!!)

        override fun newArray(size: Int): Array<DashboardImage?> = arrayOfNulls(size)
    }
}
