/*
 * Describes what a device can do: its cameras, its supported codec names and five feature flags,
 * and implements Parcelable by hand. writeToParcel writes a count-prefixed camera list, a
 * count-prefixed codec set and then the flags as 1 or 0 ints. Creator must read these back in
 * exactly that order and hands each camera to Camera.CREATOR. default() gives a fallback with no
 * cameras, the VP8 and VP9 codecs, and every flag false.
 */
package cz.talsator.monitoring.device.models

import android.os.Parcel
import android.os.Parcelable

data class Capabilities(
    val cameras: List<Camera>,
    val codecs: Set<String>,
    val isMotionDetectionSupported: Boolean,
    val isMotionRecordingSupported: Boolean,
    val isMotionSirenSupported: Boolean,
    val isPlaybackSupported: Boolean,
    val isAudioAnalysisSupported: Boolean
) : Parcelable {
    companion object {
        private const val VP8 = "VP8"
        private const val VP9 = "VP9"

        @JvmField
        val CREATOR: Parcelable.Creator<Capabilities> = Creator()

        fun `default`() = Capabilities(
            cameras = emptyList(),
            codecs = setOf(VP8, VP9),
            isMotionDetectionSupported = false,
            isMotionRecordingSupported = false,
            isMotionSirenSupported = false,
            isPlaybackSupported = false,
            isAudioAnalysisSupported = false,
        )
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The field order here is the wire format. Adding or reordering a field means changing
     * createFromParcel to match, or every later read shifts.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(cameras.size)
        cameras.forEach { camera -> camera.writeToParcel(dest, flags) }
        dest.writeInt(codecs.size)
        codecs.forEach { codec -> dest.writeString(codec) }
        dest.writeInt(if (isMotionDetectionSupported) 1 else 0)
        dest.writeInt(if (isMotionRecordingSupported) 1 else 0)
        dest.writeInt(if (isMotionSirenSupported) 1 else 0)
        dest.writeInt(if (isPlaybackSupported) 1 else 0)
        dest.writeInt(if (isAudioAnalysisSupported) 1 else 0)
    }

    class Creator : Parcelable.Creator<Capabilities> {
        override fun createFromParcel(source: Parcel): Capabilities {
            val cameras = mutableListOf<Camera>()
            // The leading int is the camera count; for example, 2 reads two Camera records before
            // the codec count.
            repeat(source.readInt()) { cameras.add(Camera.CREATOR.createFromParcel(source)) }
            val codecs = mutableSetOf<String>()
            repeat(source.readInt()) { codecs.add(source.readString()!!) }

            // Kotlin evaluates these arguments left to right, so the five reads map onto the flags
            // in the order they were written.
            return Capabilities(
                cameras,
                codecs,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
                source.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<Capabilities?> {
            return arrayOfNulls(size)
        }
    }
}
