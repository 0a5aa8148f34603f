/*
 * Returns the File result of the device repository's release call, unchanged.
 */
package app.domain

import app.device.DeviceRepository
import java.io.File

class GetDeviceFileUseCase(
    private val deviceRepository: DeviceRepository
) {
    suspend fun execute(): Result<File> {
        return deviceRepository.release()
    }
}
