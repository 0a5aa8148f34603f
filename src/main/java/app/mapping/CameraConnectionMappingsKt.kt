/*
 * Converts both camera models into ONVIF connection info. The generic camera joins hostname and
 * port as "host:port", while the ONVIF device passes its hostname through unchanged.
 */
package app.mapping

import be.teletask.onvif.models.ConnectionInfo
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.models.OnvifCameraDevice

fun GenericCamera.toConnection(): ConnectionInfo {
    return ConnectionInfo("${hostname}:${port}", username, password, title)
}

fun OnvifCameraDevice.toConnection(): ConnectionInfo {
    return ConnectionInfo(this.hostname, this.username, this.password, this.cameraName)
}
