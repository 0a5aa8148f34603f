/*
 * Returns the local storage directory by passing on the Result from the device repository's
 * getScope unchanged.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import java.io.File

class GetLocalStorageDirectoryUseCase(
    private val deviceRepository: DeviceRepositoryApi
) : BaseOutputUseCase<Result<File>> {

    override suspend fun execute(): Result<File> {
        @Suppress("UNCHECKED_CAST") return deviceRepository.getScope() as Result<File>
    }
}
