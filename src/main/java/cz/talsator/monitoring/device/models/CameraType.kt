package cz.talsator.monitoring.device.models

enum class CameraType {
    IP,
    ONVIF
}
