/*
 * Reads extended device info and passes it to the pairing repository to produce a pairing code. A
 * failure reading the device info is returned without contacting the pairing repository.
 */
package cz.talsator.monitoring.core.domain

import cz.talsator.monitoring.core.repositories.device.DeviceRepositoryApi
import cz.talsator.monitoring.core.repositories.pairing.PairingRepositoryApi
import cz.talsator.monitoring.network.models.Pairing

/**
 * Produces pairing code.
 */
class ProducePairingCodeUseCase(
    private val pairingRepository: PairingRepositoryApi,
    private val deviceRepository: DeviceRepositoryApi,
) : BaseOutputUseCase<Result<Pairing>> {
    override suspend fun execute(): Result<Pairing> {
        val deviceInfo = deviceRepository.getExtendedDeviceInfo().getOrElse {
            return Result.failure(it)
        }
        return pairingRepository.producePairingCode(deviceInfo)
    }
}
