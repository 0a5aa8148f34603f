/*
 * Answers with the device repository's connection check and returns its Result to the caller
 * unchanged.
 */
package app.domain

import app.device.DeviceRepository

class CheckCameraSwapSupportUseCase(
    private val deviceRepository: DeviceRepository,
) {
    suspend fun execute(): Result<Boolean> {
        return deviceRepository.isConnected()
    }
}
