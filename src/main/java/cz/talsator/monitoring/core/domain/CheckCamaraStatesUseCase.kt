/*
 * Refreshes the address and online flag of each given camera through the camera repository,
 * keeping every other field of each CameraWithState.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.CameraWithState
import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi

class CheckCamaraStatesUseCase(
    private val cameraRepository: CameraRepositoryApi,
) : BaseInputOutputUseCase<List<CameraWithState>, List<CameraWithState>> {

    override suspend fun execute(
        input: List<CameraWithState>
    ): List<CameraWithState> {
        // Each camera makes two repository calls, one camera at a time; the output keeps input
        // order and length, so an empty list gives an empty list.
        return input.map { cameraState ->
            cameraState.copy(
                snapshotUrl = cameraRepository.getCameraAddress(cameraState.genericCamera),
                active = cameraRepository.isCameraOnline(cameraState.genericCamera)
            )
        }
    }
}
