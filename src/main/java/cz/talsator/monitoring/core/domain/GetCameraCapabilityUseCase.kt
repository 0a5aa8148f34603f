/*
 * Fetches one camera's description by handing the string input straight to the device repository
 * and returning its Result unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.device.models.Camera

class GetCameraCapabilityUseCase(
  private val deviceRepository: DeviceRepositoryApi
) : BaseInputOutputUseCase<String, Result<Camera>> {

  override suspend fun execute(input: String): Result<Camera> {
    return deviceRepository.getCamera(input)
  }

}
