/*
 * Holds a monitored subject's identity, avatar and live state, and implements both Parcelable and
 * Serializable so instances can be passed between Android components. writeToParcel and the nested
 * Creator must handle the same nine fields in the same order. CREATOR is the static field
 * Android's Parcelable mechanism looks up to rebuild instances.
 */
package cz.talsator.monitoring.core.models

import android.os.Parcel
import android.os.Parcelable
import cz.talsator.monitoring.device.models.AvatarType
import java.io.Serializable

data class SubjectWithState(
    val id: String = "",
    val name: String = "",
    val avatarType: AvatarType = AvatarType.DEFAULT_1,
    var active: Boolean = false,
    var canBeDeleted: Boolean = true,
    val customAvatarUrl: String? = null,
    var snapshotUrl: String = "",
    var slaveDeviceName: String = "",
    var isPlaybackActive: Boolean = false
) : Parcelable, Serializable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Booleans are stored as ints (1 or 0) and the avatar as its enum name. customAvatarUrl is the
     * only field that may be written as null.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(id)
        dest.writeString(name)
        dest.writeString(avatarType.name)
        dest.writeInt(if (active) 1 else 0)
        dest.writeInt(if (canBeDeleted) 1 else 0)
        dest.writeString(customAvatarUrl)
        dest.writeString(snapshotUrl)
        dest.writeString(slaveDeviceName)
        dest.writeInt(if (isPlaybackActive) 1 else 0)
    }

    class Creator : Parcelable.Creator<SubjectWithState> {
        override fun createFromParcel(parcel: Parcel): SubjectWithState {
            // Fields are read back in the order they were written. The !! calls throw if a
            // non-null string comes back null, and valueOf throws on an unknown avatar name.
            return SubjectWithState(
                id = parcel.readString()!!,
                name = parcel.readString()!!,
                avatarType = AvatarType.valueOf(parcel.readString()!!),
                active = parcel.readInt() != 0,
                canBeDeleted = parcel.readInt() != 0,
                customAvatarUrl = parcel.readString(),
                snapshotUrl = parcel.readString()!!,
                slaveDeviceName = parcel.readString()!!,
                isPlaybackActive = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SubjectWithState?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SubjectWithState> = Creator()
    }
}
