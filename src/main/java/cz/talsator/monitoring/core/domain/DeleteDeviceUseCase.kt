/*
 * Deletes a device by moving it, given as its id string, into the current user's default group
 * instead of removing it from a repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class DeleteDeviceUseCase(
    private val userRepository: UserRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi
): BaseInputOutputUseCase<String, Result<Unit>> {
    /**
     * The default group lookup must succeed first; if it fails, that failure is returned and no
     * assignment is attempted.
     */
    override suspend fun execute(input: String): Result<Unit> =
        userRepository.getDefaultGroupId().fold(
            onSuccess = {
                deviceRepository.assignDeviceToGroup(deviceId = input, groudId = it)
            },
            onFailure = {
                Result.failure(it)
            })
}
