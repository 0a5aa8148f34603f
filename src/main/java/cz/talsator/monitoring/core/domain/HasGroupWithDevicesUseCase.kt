/*
 * Reports whether the user's active group holds more than one device by resolving the active group
 * UUID and then listing that group's devices.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class HasGroupWithDevicesUseCase(
    private val userRepository: UserRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi
) : BaseOutputUseCase<Result<Boolean>> {

    override suspend fun execute(): Result<Boolean> {
        // A failure here returns at once, so the device list is never queried.
        val groupUuid = userRepository.getActiveGroupUuid().getOrElse { return Result.failure(it) }
        return deviceRepository.getDevices(groupUuid)
            .fold(
                onSuccess = { Result.success(it.size > 1) },
                onFailure = { Result.failure(it) }
            )
    }
}
