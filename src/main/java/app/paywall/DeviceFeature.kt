/*
 * Enumerates eight device features, from motion detection to HD quality.
 */
package app.paywall

enum class DeviceFeature {
    MOTION_DETECTION,
    LIGHT,
    RECORDS,
    HISTORY,
    ALARM,
    GREEN_FILTER,
    TWO_WAY_AUDIO,
    HD_QUALITY
}
