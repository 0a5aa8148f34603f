package mapping

import be.teletask.onvif.models.OnvifDeviceInformation
import cz.talsator.onvif.models.OnvifCameraInfo

fun OnvifDeviceInformation.toCameraInfo(): OnvifCameraInfo = OnvifCameraInfo(this)
