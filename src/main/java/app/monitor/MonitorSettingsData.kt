/*
 * Bundles the monitor's settings and state as one immutable value: flags, numeric levels, free
 * memory, video quality, an optional WebRTC video track and nested notification flags.
 */
package app.monitor

import cz.talsator.monitoring.messenger.models.Quality
import org.webrtc.VideoTrack

/**
 * As a data class, it is changed with copy(), and equality compares every property, including
 * videoTrack and notificationsData.
 */
data class MonitorSettingsData(
    val hasPremium: Boolean,
    val hasAlleTor: Boolean,
    val runAlleTor: Boolean,
    val volumeThreshold: Int,
    val volumeNoiseLevel: Int,

    val supportMotionDetection: Boolean,
    val motionDetection: Boolean,
    val motionDetectionRecord: Boolean,
    val motionDetectionAlarmVisible: Boolean,
    val motionDetectionAlarm: Boolean,
    val playbackVisible: Boolean,
    val playback: Boolean,
    val playbackDuration: Int,
    val freeMemoryInBytes: Long,
    val videoQuality: Quality,
    val torchOn: Boolean,
    val brightness: Int,
    val brightnessPreviewVisible: Boolean,
    val brightnessShowPreview: Boolean,

    val isPreview: Boolean,
    val videoTrack: VideoTrack?,
    val notificationsData: MonitorNotificationsData,
    val showIpCamera: Boolean,
    val ipCamera: Boolean,
    val ipCameraUrl: String?,
    val showHealthCheck: Boolean,
    val showAudioAnalysis: Boolean,
    val audioAnalysis: Boolean
)
