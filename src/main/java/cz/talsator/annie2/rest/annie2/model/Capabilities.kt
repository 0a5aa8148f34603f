/*
 * Holds a device's cameras and the set of codec names it supports, and lets the whole structure
 * travel as an Android Parcel. The outer writeToParcel writes a camera count, then each camera
 * through Camera.writeToParcel, then a codec count and each codec string. createFromParcel reads
 * that same sequence back in the same order, so both sides must change together.
 */
package cz.talsator.annie2.rest.annie2.model

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Capabilities(val cameras: List<Camera>,
                        val codecs: Set<String>) : Parcelable {
    data class Camera(
            val id: String,
            val orientation: Orientation,
            val torch: Torch
    ) : Parcelable {

        enum class Orientation {
            @SerializedName("front")
            FRONT,

            @SerializedName("back")
            BACK,

            @SerializedName("other")
            OTHER
        }

        enum class Torch {
            @SerializedName("onoff")
            ONOFF,

            @SerializedName("linear")
            LINEAR,

            @SerializedName("none")
            NONE
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest) {
                writeString(id)
                // Enum names such as FRONT, not the JSON values such as front, go into the parcel,
                // and valueOf in CREATOR reverses this.
                writeString(orientation.name)
                writeString(torch.name)
            }
        }

        companion object CREATOR: Parcelable.Creator<Camera> {
            /**
             * Fields are read as id, orientation, torch to match writeToParcel; a missing string
             * fails on !!, and an unknown name makes valueOf throw.
             */
            override fun createFromParcel(parcel: Parcel) =
                Camera(parcel.readString()!!, Camera.Orientation.valueOf(parcel.readString()!!), Camera.Torch.valueOf(parcel.readString()!!))

            override fun newArray(size: Int): Array<Camera?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        with (dest) {
            // Camera records carry no delimiter, so this count tells createFromParcel how many
            // records to read.
            writeInt(cameras.size)

            for (camera in cameras) {
                camera.writeToParcel(dest, 0)
            }

            // Codecs are written in the set's iteration order; rebuilding into a set keeps them
            // unique.
            writeInt(codecs.size)

            for (codec in codecs) {
                writeString(codec)
            }
        }
    }

    companion object CREATOR : Parcelable.Creator<Capabilities> {
        override fun createFromParcel(parcel: Parcel) =
                with(parcel) {
                    val cameras = mutableListOf<Camera>()
                    val cameraSize = readInt()

                    for (i in 0 until cameraSize) {
                        // Each call reads from the shared parcel position and takes exactly one
                        // camera's three strings.
                        cameras.add(Camera.createFromParcel(this))
                    }

                    val codecs = mutableSetOf<String>()
                    val codecSize = readInt()

                    for (i in 0 until codecSize) {
                        codecs.add(readString()!!)
                    }

                    Capabilities(cameras, codecs)
                }

        override fun newArray(size: Int): Array<Capabilities?> {
            return arrayOfNulls(size)
        }
    }

}
