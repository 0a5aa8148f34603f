/*
 * Lists two device pairings: phone with phone, or phone with camera.
 */
package cz.talsator.monitoring.network.models

enum class MonitoringDevicesReason {
    PHONE_AND_PHONE,
    PHONE_AND_CAMERA
}
