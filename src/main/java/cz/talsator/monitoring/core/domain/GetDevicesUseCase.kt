/*
 * Lists the user's devices by reading the user's group id first, then querying the device
 * repository with that group id and the Boolean input.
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
    // A failed group id lookup returns early with the same error.
    val groupId = userRepository.getGroupId().getOrElse {
      return Result.failure(it)
    }
    return deviceRepository.getDevices(groupId, input)
  }

}
