/*
 * Reads the device info from the repository and keeps only its capabilities; a failed lookup stays
 * a failure because Result.map transforms only successes.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.device.models.Capabilities

class GetCurrentDeviceCapabilitiesUseCase(
  private val deviceRepository: DeviceRepositoryApi
) : BaseOutputUseCase<Result<Capabilities>> {

  override suspend fun execute(): Result<Capabilities> {
    return deviceRepository.getDeviceInfo().map { deviceInfo ->
      deviceInfo.capabilities
    }
  }

}
