/*
 * Holds the payload shapes for control messages. Each nested data class carries the fields of one
 * kind of command or settings update. The sealed parent lets a when expression branch exhaustively
 * over its subtypes.
 */
package cz.talsator.monitoring.messenger.models

import cz.talsator.monitoring.device.models.Orientation
import com.google.gson.annotations.SerializedName

sealed class ControlMessageData {
    data class MotionDetectionSettings(
        val enable: Boolean,
        val isSavingVideoEnabled: Boolean,
        val isMotionSirenEnabled: Boolean
    ) : ControlMessageData()

    /**
     * Declared inside the sealed class but not extending it, so it is not one of the cases a when
     * over ControlMessageData must cover.
     */
    data class AudioAnalysisSettings(
        val enable: Boolean
    )

    data class IpCameraSettings(
        val isOn: Boolean
    ) : ControlMessageData()


    data class Video(
        val enable: Boolean
    ) : ControlMessageData()

    data class Audio(
        val enable: Boolean
    ) : ControlMessageData()

    data class PlaybackControlData(
        val isPlaybackActive: Boolean,
        val hoursSaved: Int
    ) : ControlMessageData()

    data class SaveModeData(
        val isPowerSaveModeEnabled: Boolean,
        val isLowDataModeEnabled: Boolean,
        val isLowResolutionEnabled: Boolean
    ) : ControlMessageData()

    data class TakeSnapshot(
        val subjectId: String
    ) : ControlMessageData()

    data class AudioThreshold(
        val audioThreshold: Int
    ) : ControlMessageData()

    /**
     * Every flag defaults to true when built from Kotlin without arguments, so toggles left out
     * start enabled.
     */
    data class Notifications(
        val batteryCharging: Boolean = true,
        val batteryLowLevel: Boolean = true,
        val childDisconnect: Boolean = true,
        val childAwake: Boolean = true,
        val mobileDataWarning: Boolean = true,
        val motionDetected: Boolean = true
    ) : ControlMessageData()

    data class PlayLullaby(
        val lullabyUuid: String,
        val state: LullabyPlayerState,
        val volume: Float
    ) : ControlMessageData()

    enum class LullabyPlayerState {
        // Gson writes and reads each constant as the lowercase string in its annotation, for
        // example PLAYING as playing.
        @SerializedName("playing") PLAYING,
        @SerializedName("loading") LOADING,
        @SerializedName("paused") PAUSED,
        @SerializedName("failed") FAILED
    }

    data class CallToMonitorData(
        val subjectId: String,
        val deviceId: String
    )

    data class Torch(
        val value: Byte
    ) : ControlMessageData()

    data class SwapCamera(
        val deviceCameraOrientation: Orientation?
    ) : ControlMessageData()

}
