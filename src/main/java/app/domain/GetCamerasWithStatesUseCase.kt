/*
 * Lists cameras in the current user's group, each with its name and online state.
 */
package app.domain

import app.camera.CameraRepository
import cz.talsator.monitoring.core.models.CameraWithState
import cz.talsator.monitoring.core.repositories.user.UserRepository

class GetCamerasWithStatesUseCase(private val user: UserRepository,
                                  private val camera: CameraRepository) {
    suspend fun execute(input: Boolean): Result<List<CameraWithState>> {
        // If getting the user id fails, that failure is returned before any camera call.
        val uid: String = user.getUserId().getOrElse { return Result.failure(it) }
        val cameras = camera.listCamerasInGroup(uid, input).getOrElse { return Result.failure(it) }

        // Two repository calls are made for each camera id.
        return Result.success(cameras.map { id -> CameraWithState(
            id,
            camera.getCameraName(id),
            camera.isOnline(id)
        ) })
    }
}
