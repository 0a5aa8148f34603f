/*
 * Copies an ONVIF camera's hostname, username and password into a device-level GenericCamera.
 */
package app.mapper2

import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.models.OnvifCameraDevice

fun OnvifCameraDevice.toGenericCamera() =
    GenericCamera(
        hostname = hostname,
        username = username,
        password = password,
    )
