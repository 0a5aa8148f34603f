package domain

import app.camera.CameraRepository
import cz.talsator.monitoring.device.models.GenericCamera

class GetCamerasUseCase(private val cameraRepository: CameraRepository) {
    suspend fun execute(): Result<List<GenericCamera>> = cameraRepository.listAllCameras()
}
