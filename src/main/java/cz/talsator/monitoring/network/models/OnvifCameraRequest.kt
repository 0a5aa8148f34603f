/*
 * Describes an ONVIF camera to add, with the port as a string; title defaults to "IP Cam" and
 * ipCamera to null.
 */
package cz.talsator.monitoring.network.models

data class OnvifCameraRequest(
    val cameraType: String,
    val ipAddress: String,
    val password: String,
    val port: String,
    val title: String = "IP Cam",
    val username: String,
    val ipCamera: IpCameraRequest? = null
)
