/*
 * Returns the device repository's online-status Result unchanged as its answer; no other condition
 * is checked.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi

class CheckCameraSwapSupportUseCase(
    private val deviceRepository: DeviceRepositoryApi,
) : BaseOutputUseCase<Result<Boolean>> {

    override suspend fun execute(): Result<Boolean> {
        return deviceRepository.isOnline()
    }

}
