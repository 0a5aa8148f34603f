/*
 * Consumes a pairing code by first reading extended device info, then passing that info with the
 * code to the pairing repository.
 */
package app.domain

import app.device.DeviceRepository
import app.pairing.PairingRepository
import cz.talsator.monitoring.network.models.Pairing

class ConsumePairingCodeUseCase(
    private val deviceRepository: DeviceRepository,
    private val pairingRepository: PairingRepository
) {
    suspend fun execute(input: String): Result<Pairing> {
        val deviceInfo = deviceRepository.getExtendedDeviceInfo()
        // If the device-info lookup fails, that failure is returned as is and pairing is never
        // attempted.
        return deviceInfo.fold(
            onSuccess = { pairingRepository.consumePairingCode(it, input) },
            onFailure = { Result.failure(it) }
        )
    }
}
