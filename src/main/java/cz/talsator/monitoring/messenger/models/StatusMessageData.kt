/*
 * Defines a closed set of status payloads, each a data class nested in a sealed parent, so a
 * `when` over StatusMessageData can branch on each nested status kind without an else. Each
 * payload carries only the fields of one status kind, and all are read-only except Battery.
 */
package cz.talsator.monitoring.messenger.models

import cz.talsator.annie2.messaging.model.ActiveState
import cz.talsator.annie2.messaging.model.BatteryState

sealed class StatusMessageData {

    data class Connectivity(
        val type: ConnectivityState
    ): StatusMessageData()

    data class Camera(
        val id: String
    ): StatusMessageData()

    data class Vpn(
        val vpn: String?
    ): StatusMessageData()

    /**
     * Every flag defaults to true, so Notifications() with no arguments means all six notification
     * kinds are on.
     */
    data class Notifications(
        val batteryCharging: Boolean = true,
        val batteryLowLevel: Boolean = true,
        val childDisconnect: Boolean = true,
        val childAwake: Boolean = true,
        val mobileDataWarning: Boolean = true,
        val motionDetected: Boolean = true
    ): StatusMessageData()

    data class AudioLevel(
        val audioLevel: Int
    ): StatusMessageData()

    data class AudioThreshold(
        val audioThreshold: Int
    ): StatusMessageData()

    data class AudioAnalysisSettings(
        val enable: Boolean
    ): StatusMessageData()

    data class Active(
        val activity: ActiveState
    ): StatusMessageData()

    data class Torch(
        val value: Byte
    ): StatusMessageData()

    /**
     * level and state are var with defaults 100 and STATE_FULL, so an instance can be made with no
     * arguments and updated in place; since it is a data class, such changes also change its
     * equals and hashCode.
     */
    data class Battery(
        var level: Byte = 100,
        var state: BatteryState = BatteryState.STATE_FULL
    ): StatusMessageData()

    /**
     * url defaults to null, so IpCameraSettings(false) needs no URL.
     */
    data class IpCameraSettings(
        val isOn: Boolean,
        val url: String? = null
    ): StatusMessageData()

    data class MotionData(
        val state: MotionState,
        val motionStart: Long
    ): StatusMessageData()

    data class MotionDetectionSettings(
        val enable: Boolean,
        val isSavingVideoEnabled: Boolean,
        val isMotionSirenEnabled: Boolean
    ): StatusMessageData()

    data class SpeakData(
        val isActive: Boolean,
        val deviceId: String?
    ): StatusMessageData()

    data class VideoPlaybackData(
        val isActive: Boolean,
        val deviceId: String?
    ): StatusMessageData()

    /**
     * The three disk-space fields are independent Longs in bytes; nothing here checks that used
     * plus free equals total.
     */
    data class PlaybackData(
        val isPlaybackActive: Boolean,
        val hoursSaved: Int,
        val isPlaybackLandscapeWarningActive: Boolean,
        val totalDiskSpaceInBytes: Long,
        val freeDiskSpaceInBytes: Long,
        val usedDiskSpaceInBytes: Long
    ): StatusMessageData()

    data class SaveModeData(
        val isPowerSaveModeEnabled: Boolean,
        val isLowDataModeEnabled: Boolean,
        val isLowResolutionEnabled: Boolean
    ): ControlMessageData()
}
