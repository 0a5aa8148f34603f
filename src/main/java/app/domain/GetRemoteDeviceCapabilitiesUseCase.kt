/*
 * Fetches the capabilities of a remote device, passing the current user's id as the group id.
 */
package app.domain

import app.device.DeviceRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.Capabilities

class GetRemoteDeviceCapabilitiesUseCase(
    private val userRepository: UserRepository,
    private val deviceRepository: DeviceRepository,
) {
    suspend fun execute(
        input: String,
    ): Result<Capabilities> {
        // If the user id fails to load, the call fails with that same error before any device
        // request.
        val userId = userRepository.getUserId().getOrElse {
            return Result.failure(it)
        }

        return deviceRepository.getCapabilities(
            groupId = userId,
            remoteDeviceId = input,
        )
    }
}
