/*
 * Fetches Capabilities from the device repository using this device's id from the user repository
 * together with the caller's input string.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.Capabilities

class GetRemoteDeviceCapabilitiesUseCase(
    private val userRepository: UserRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi,
) : BaseInputOutputUseCase<String, Result<Capabilities>> {

    override suspend fun execute(input: String): Result<Capabilities> {
        val getDeviceIdResult = userRepository.getDeviceId()
        // Without a device id no capability request is made, and the id lookup's exception becomes
        // the failure.
        if (getDeviceIdResult.isFailure) return Result.failure(getDeviceIdResult.exceptionOrNull()!!)

        val deviceId = getDeviceIdResult.getOrNull()!!
        // The repository's Result is returned unchanged, whether it is a success or a failure.
        return deviceRepository.getCapabilities(deviceId, input)
    }
}
