/*
 * Reads the user's group id, then queries that group's cameras with the Boolean input, and wraps
 * each camera with an empty default state.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.models.CameraWithState
import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class GetCamerasWithStatesUseCase(
  private val userRepository: UserRepositoryApi,
  private val cameraRepository: CameraRepositoryApi,
) : BaseInputOutputUseCase<Boolean, Result<List<CameraWithState>>> {

  override suspend fun execute(input: Boolean): Result<List<CameraWithState>> {
    // Any failure returns early, so cameras are never queried without a group id.
    val groupId = userRepository.getGroupId().getOrElse {
      return Result.failure(it)
    }

    val cameras = cameraRepository.getCamerasByGroup(groupId, input).getOrElse {
      return Result.failure(it)
    }

    // Every camera starts without a known state
    val camerasWithStates = cameras.map { camera ->
      CameraWithState(
        camera,
        null,
        false
      )
    }

    // An empty camera list yields a successful empty result, not a failure.
    return Result.success(camerasWithStates)
  }
}
