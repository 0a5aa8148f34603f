/*
 * Lists the cameras in the current user's group, resolving the user ID first.
 */
package app.domain

import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.GenericCamera
import app.camera.CameraRepository

class GetAllCamerasUseCase(
    private val userRepository: UserRepository,
    private val cameraRepository: CameraRepository
) {
    suspend fun execute(input: Boolean): Result<List<GenericCamera>> {
        // A failed ID lookup returns early with the same error, so the camera repository is not
        // called.
        val userId = userRepository.getUserId().getOrElse { return Result.failure(it) }
        return cameraRepository.listCamerasInGroup(userId, input)
    }
}
