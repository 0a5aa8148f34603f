/*
 * Saves the given GenericCamera through CameraRepository.saveCamera and returns its Result
 * unchanged.
 */
package app.domain

import app.camera.CameraRepository
import cz.talsator.monitoring.device.models.GenericCamera

class RegisterCameraUseCase constructor(
	private val camera: CameraRepository
) {
	suspend fun execute(input: GenericCamera): Result<Unit> {
		return camera.saveCamera(input)
	}
}
