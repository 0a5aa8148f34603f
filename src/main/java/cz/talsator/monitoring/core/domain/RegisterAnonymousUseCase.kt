/*
 * Makes sure some registration exists: if a user can be loaded nothing happens, otherwise this
 * device's id is registered and only success or failure is reported.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi

class RegisterAnonymousUseCase(
    private val deviceRepository: DeviceRepositoryApi,
    private val userRepository: UserRepositoryApi,
) : BaseOutputUseCase<Result<Unit>> {

    override suspend fun execute(): Result<Unit> {
        // if there is already regularly registered user, skip registering anonymous one
        if (userRepository.getUser(false).isSuccess) {
            return Result.success(Unit)
        }
        val deviceId = deviceRepository.getDeviceId().getOrElse { error ->
            return Result.failure(error)
        }
        // map { } drops the registration payload so the caller gets a Result of Unit, while a
        // failure passes through as is.
        return userRepository.registerDevice(deviceId).map { }
    }
}
