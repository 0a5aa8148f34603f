/*
 * Opens an ONVIF connection for a generic camera and returns the repository's Result with the
 * connected device.
 */
package app.domain

import app.camera.CameraRepository
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.onvif.models.OnvifCameraDevice

class OnvifConnectUseCase(
    private val camera : CameraRepository
) {

    suspend fun execute(input: GenericCamera): Result<OnvifCameraDevice> =
        camera.connectOnvif(input)
}
