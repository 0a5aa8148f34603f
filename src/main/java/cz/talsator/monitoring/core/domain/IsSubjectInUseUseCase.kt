/*
 * Looks up a discovery device by the given string and wraps the answer in a Result, so an unknown
 * device comes back as a failure.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.device.models.DiscoveryDevice

class IsSubjectInUseUseCase(private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi) :
    BaseInputOutputUseCase<String, Result<DiscoveryDevice?>> {

    override suspend fun execute(input: String): Result<DiscoveryDevice?> =
        deviceDiscoveryRepository.findDevice(input).let {
            // A missing device becomes a failure holding a NullPointerException, so a success
            // always carries a non-null device even though the type allows null.
            if (it != null) {
                Result.success(it)
            } else {
                Result.failure(NullPointerException())
            }
        }
}
