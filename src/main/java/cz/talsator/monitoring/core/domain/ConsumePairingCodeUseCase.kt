/*
 * Consumes a pairing code for this device: it loads extended device info, then passes that info
 * and the code to the pairing repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.pairing.PairingRepositoryApi
import cz.talsator.monitoring.network.models.Pairing

class ConsumePairingCodeUseCase(
    private val deviceRepository: DeviceRepositoryApi,
    private val pairingRepository: PairingRepositoryApi,
) : BaseInputOutputUseCase<String, Result<Pairing>> {

    override suspend fun execute(
        input: String
    ): Result<Pairing> {
        // If device info can't be loaded, that failure is returned and the code is never sent, so
        // getOrThrow only runs on success.
        val device = deviceRepository.getExtendedDeviceInfo()
            .onFailure {
                return Result.failure(it)
            }
            .getOrThrow()

        return pairingRepository.consumePairingCode(device, input)
    }

}
