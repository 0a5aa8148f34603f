/*
 * Bundles what the monitoring settings screen needs into one immutable snapshot: device
 * capabilities, current setting values, preview state and the nested notification toggles. Several
 * settings come as a pair of a visibility flag and a value, such as playbackVisible with playback,
 * showIpCamera with ipCamera, and showAudioAnalysis with audioAnalysis, so a setting can keep its
 * value while hidden. Capability flags such as isAndroidTv, supportMotionDetection and
 * torchIntensityEnabled sit beside the values they relate to. The nullable fields videoTrack and
 * ipCameraUrl cover the cases where there is no preview track or no camera address.
 */
package cz.talsator.monitoring.ui.monitoring.settings.model

import cz.talsator.monitoring.messenger.models.MotionDetectionIntensity
import cz.talsator.monitoring.messenger.models.Quality
import org.webrtc.VideoTrack

/**
 * As a data class, its equals, hashCode and copy cover every constructor property. A state that
 * differs in one field is built with copy(), and the nested MonitorNotificationsData is compared
 * by its own generated value equality.
 */
data class MonitorSettingsData(
    /**
     * True if the device is running on Android TV.
     */
    val isAndroidTv: Boolean,

    val hasAlleTor: Boolean,
    /**
     * Master's/slave's monitoring duration mode/plan.
     */
    val runAlleTor: Boolean,

    /**
     * Set threshold to start monitoring by the slave.
     */
    val volumeThreshold: Int,

    /**
     * Sound level that the slave provides to master during realtime monitoring.
     */
    val volumeNoiseLevel: Int,

    /**
     * True if the device supports motion detection.
     */
    val supportMotionDetection: Boolean,

    /**
     * Start video + audio realtime monitoring by the slave when the motion is detected.
     */
    val motionDetection: Boolean,

    /**
     * Slaver's record action (video+audio) when the motion has been detected.
     */
    val motionDetectionRecord: Boolean,

    /**
     * If true send/show alarm when the motion has been detected - master side.
     */
    val motionDetectionAlarmVisible: Boolean,

    /**
     * Send alarm when the slave detects motion.
     */
    val motionDetectionAlarm: Boolean,

    /**
     * Intensity set to motion detection analysis.
     */
    val motionDetectionIntensity: MotionDetectionIntensity,

    /**
     * Show/hide the playback setting.
     */
    val playbackVisible: Boolean,
    /**
     * Slave playback sound to master during stream monitoring
     */
    val playback: Boolean,
    val playbackDuration: Int,

    /**
     * Free memory in bytes.
     */
    val freeMemoryInBytes: Long,

    /**
     * Video quality of monitoring.
     */
    val videoQuality: Quality,

    /**
     * Status of the devices torch light.
     */
    val torchOn: Boolean,
    /**
     * Show torch intensity setting.
     */
    val torchIntensityEnabled: Boolean,

    /**
     * Brightness setting.
     */
    val brightness: Int,
    /**
     * Show brightness adjustment preview if available.
     */
    val brightnessPreviewVisible: Boolean,
    /**
     * If true the preview of camera will be shown, with specified brightness level.
     */
    val brightnessShowPreview: Boolean,

    /**
     * True if all conditions have been met to show the preview.
     */
    val isPreview: Boolean,
    /**
     * [VideoTrack] for displaying preview
     */
    val videoTrack: VideoTrack?,

    /**
     * Various notifications settings.
     */
    val notificationsData: MonitorNotificationsData,

    /**
     * Show/hide the IP camera setting.
     */
    val showIpCamera: Boolean,

    /**
     * Switch the video stream from master to IP camera.
     */
    val ipCamera: Boolean,

    /**
     * Url of IP camera to connect to.
     */
    val ipCameraUrl: String?,

    /**
     * Show/hide automatic health checks.
     */
    val showHealthCheck: Boolean,

    /**
     * Show/hide audio analysis.
     */
    val showAudioAnalysis: Boolean,

    /**
     * Enable/disable audio analysis.
     */
    val audioAnalysis: Boolean
)
