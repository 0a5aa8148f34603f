/*
 * Lists the user's devices by reading the user name first, then querying the device repository
 * with that name and the Boolean input.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.network.models.Device

class GetDevicesUseCase(
  private val userRepository: UserRepositoryApi,
  private val deviceRepository: DeviceRepositoryApi,
) : BaseInputOutputUseCase<Boolean, Result<List<Device>>> {

  override suspend fun execute(input: Boolean): Result<List<Device>> {
    // A failed name lookup returns early with the same error.
    val userName = userRepository.getUserName().getOrElse {
      return Result.failure(it)
    }
    return deviceRepository.getDevices(userName, input)
  }

}
