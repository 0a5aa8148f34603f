/*
 * Sets a camera's night mode for one media profile by unpacking a triple and passing its parts to
 * the camera repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.onvif.models.NightMode
import cz.talsator.onvif.models.OnvifCameraDevice

class OnvifSetNightModeUseCase(
    private val camera: CameraRepositoryApi,
) : BaseInputOutputUseCase<Triple<OnvifCameraDevice, String, NightMode>, Result<Unit>> {
    override suspend fun execute(input: Triple<OnvifCameraDevice, String, NightMode>): Result<Unit> {
        // The triple's order is fixed: first the device, then the profile token string, then the
        // mode, in the order setNightMode takes them.
        val device = input.first
        val profileToken = input.second
        val mode = input.third
        return camera.setNightMode(device, profileToken, mode)
    }
}
