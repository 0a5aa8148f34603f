/*
 * Lists the kinds of status events a monitoring session reports, covering noise, motion, cry and
 * speech detection, battery, sounds, monitoring and uploads.
 */
package cz.talsator.monitoring.network.models

enum class StatusType {
	NOISE_LEVEL_EXCEEDED,
	NOISE_LEVEL_DECREASED,
	MOTION_DETECTED,
	LOW_BATTERY_LEVEL,
	CHARGER_REQUIRED,
	DEVICE_SOUNDS_ENABLED,
	MONITORING_STARTED,
	MONITORING_ENDED_BY_CHILD_DEVICE,
	BROADCAST_VIDEO_UPLOADED,
	BABY_CRY_DETECTED,
	SPEECH_DETECTED
}
