/*
 * Fetches extended device info and passes it to the pairing repository to produce a pairing code;
 * a device info failure is returned before any pairing call.
 */
package app.domain

import app.device.DeviceRepository
import app.pairing.PairingRepository
import cz.talsator.monitoring.network.models.Pairing

class ProducePairingCodeUseCase(
    private val pairingRepository: PairingRepository,
    private val deviceRepository: DeviceRepository,
) {

    suspend fun execute(): Result<Pairing> {
        val info = deviceRepository.getExtendedDeviceInfo().getOrElse { return Result.failure(it) }
        return pairingRepository.producePairingCode(info)
    }
}
