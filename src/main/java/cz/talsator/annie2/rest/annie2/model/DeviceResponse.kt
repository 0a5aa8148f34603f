/*
 * Describes one device, with an optional platform and capabilities kept as a raw string, and
 * writes it to an Android Parcel field by field. createFromParcel reads the same fields in the
 * same order.
 */
package cz.talsator.annie2.rest.annie2.model

import android.os.Parcel
import android.os.Parcelable
import cz.talsator.annie2.types.DeviceId
import java.util.UUID

data class DeviceResponse(
        val deviceType: String,
        val name: String,
        val platformResponseDTO: Platform?,
        val uuid: DeviceId,
        val capabilities: String) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(deviceType)
            writeString(name)
            // A 1 or 0 marker records whether platform data follows, so the reader knows whether
            // to call Platform.CREATOR.
            if (platformResponseDTO != null) {
                writeInt(1)
                platformResponseDTO.writeToParcel(this, 0)
            } else {
                writeInt(0)
            }
            // Only the wrapped UUID is written as Serializable; on read it is cast back and
            // wrapped in a new DeviceId.
            writeSerializable(uuid.value)
            writeString(capabilities)
        }
    }

    companion object CREATOR : Parcelable.Creator<DeviceResponse> {
        override fun createFromParcel(parcel: Parcel) =
                with(parcel) {
                    DeviceResponse(
                            readString()!!,
                            readString()!!,
                            if (readInt() != 0) Platform.CREATOR.createFromParcel(this) else null,
                            DeviceId(readSerializable() as UUID),
                            readString()!!
                    )
                }

        override fun newArray(size: Int): Array<DeviceResponse?> {
            return arrayOfNulls(size)
        }
    }
}
