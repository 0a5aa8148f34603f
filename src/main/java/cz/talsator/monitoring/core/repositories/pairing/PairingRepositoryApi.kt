/*
 * Declares two pairing roles. A producer requests a code and a consumer redeems one. Each then
 * runs a group session that reports through its callback, and the producer accepts or rejects
 * consumers that join.
 */
package cz.talsator.monitoring.core.repositories.pairing

import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.network.models.Pairing

interface PairingRepositoryApi {
  suspend fun producePairingCode(extendedDeviceInfo: ExtendedDeviceInfo): Result<Pairing>
  suspend fun consumePairingCode(
    extendedDeviceInfo: ExtendedDeviceInfo,
    pairingCode: String
  ): Result<Pairing>

  suspend fun stopPairingAsProducer()
  fun startPairingAsProducer(groupId: String, producerCallback: PairingProducerCallback)
  fun startPairingAsConsumer(groupId: String, consumerCallback: PairingConsumerCallback)
  fun stopPairingAsConsumer()
  fun setPairingAccepted(accepted: Boolean)
}
