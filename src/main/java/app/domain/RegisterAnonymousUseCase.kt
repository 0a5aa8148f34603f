/*
 * Makes sure a user exists: it returns success at once if a user can be fetched, and otherwise
 * reads the device ID and registers an anonymous user with it.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository

class RegisterAnonymousUseCase(
    private val deviceRepository: DeviceRepository,
    private val userRepository: UserRepository
) {

    /**
     * Steps run in order, and the first failure ends the flow with that step's exception.
     */
    suspend fun execute(): Result<Unit> {
        // User is already registered?
        if (userRepository.getUser(false).isSuccess) return Result.success(Unit)

        // Fetch device ID
        val deviceIdRes = deviceRepository.getDeviceId()
        if (deviceIdRes.isFailure) return Result.failure(deviceIdRes.exceptionOrNull()!!)

        // Register anonymous user
        val fetchUserIdRes = userRepository.registerAnonymous(deviceIdRes.getOrThrow())
        // Only failure matters here; the value registerAnonymous returns is discarded.
        if (fetchUserIdRes.isFailure) return Result.failure(fetchUserIdRes.exceptionOrNull()!!)

        return Result.success(Unit)
    }
}
