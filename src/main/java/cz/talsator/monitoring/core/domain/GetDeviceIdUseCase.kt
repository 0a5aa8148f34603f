/*
 * Returns the device repository's device id Result unchanged, so failures reach the caller as they
 * are.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi

class GetDeviceIdUseCase(
  private val deviceRepository: DeviceRepositoryApi
) : BaseOutputUseCase<Result<String>> {

  override suspend fun execute(): Result<String> {
    return deviceRepository.getDeviceId()
  }

}
