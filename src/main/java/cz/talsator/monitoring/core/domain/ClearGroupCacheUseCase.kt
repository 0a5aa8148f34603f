/*
 * Clears local device data and then the user's group cache, stopping at the first failure.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class ClearGroupCacheUseCase(
    private val deviceRepository: DeviceRepositoryApi,
    private val userRepository: UserRepositoryApi,
) : BaseOutputUseCase<Result<Unit>> {

    override suspend fun execute(): Result<Unit> {
        // Device data goes first; if that fails, the group cache is left untouched and that
        // failure is returned.
        deviceRepository.clearLocalData()
            .onFailure {
                return Result.failure(it)
            }

        return userRepository.clearGroupCache()
    }

}
