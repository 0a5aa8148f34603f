/*
 * Mirrors the camera request fields, adding a uuid and a nullable IpCameraResponse.
 */
package cz.talsator.monitoring.network.models

data class OnvifCameraResponse(
    val cameraType: String,
    val ipAddress: String,
    val ipCamera: IpCameraResponse?,
    val password: String,
    val port: String,
    val title: String,
    val username: String,
    val uuid: String,
)
