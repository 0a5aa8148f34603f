/*
 * Lists the cameras of the current user's group. It first gets the group from the user repository,
 * then queries the camera repository with it.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.GenericCamera

class GetAllCamerasUseCase(
    private val user: UserRepositoryApi,
    private val camera: CameraRepositoryApi,
) : BaseInputOutputUseCase<Boolean, Result<List<GenericCamera>>> {

    override suspend fun execute(input: Boolean): Result<List<GenericCamera>> {
        // If the group lookup fails, that failure is returned and no camera query is made.
        val groupId = user.getUserGroup().getOrElse {
            return Result.failure(it)
        }
        // The Boolean input is passed on as isMinimal.
        return camera.getCamerasByGroup(groupId = groupId, isMinimal = input)
    }
}
