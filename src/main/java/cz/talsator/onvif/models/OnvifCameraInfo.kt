package cz.talsator.onvif.models

import be.teletask.onvif.models.OnvifDeviceInformation

data class OnvifCameraInfo(
    val deviceInformation: OnvifDeviceInformation
) {
    val model: String get() = deviceInformation.model
    val manufacturer: String get() = deviceInformation.manufacturer
}
