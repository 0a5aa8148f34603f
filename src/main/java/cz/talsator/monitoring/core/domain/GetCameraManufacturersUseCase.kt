/*
 * Returns the camera repository's type strings as they come, passing its Result through without
 * filtering or mapping.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.camera.CameraRepositoryApi

class GetCameraManufacturersUseCase(
  private val cameraRepository: CameraRepositoryApi
) : BaseOutputUseCase<Result<List<String>>> {

  override suspend fun execute(): Result<List<String>> {
    return cameraRepository.getCameraTypes()
  }

}
