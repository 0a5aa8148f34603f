/*
 * Reads the device's memory figures from the device repository and passes its Result on unchanged,
 * with no checks or conversion of its own.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.device.models.Memory

class GetMemoryUseCase(
    private val deviceRepository: DeviceRepositoryApi
) : BaseOutputUseCase<Result<Memory>> {

    override suspend fun execute(): Result<Memory> {
        return deviceRepository.getMemory()
    }
}
