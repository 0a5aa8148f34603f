/*
 * Connects backend pairing calls with an MQTT pairing session. Either code call stores the device
 * info and the returned code, and the start methods later pass that device info to the MQTT
 * producer or consumer. MQTT events come back through two adapter objects, which forward them to
 * the callback registered by the latest start call, so a code call must come before any start
 * call. Stopping as producer ends the MQTT session and then confirms the stored code with the
 * backend.
 */
package cz.talsator.monitoring.core.repositories.pairing

import cz.talsator.monitoring.core.repositories.user.UserRepositoryApi
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.messenger.repositories.pairing.consumer.MqttPairingConsumerApi
import cz.talsator.monitoring.messenger.repositories.pairing.consumer.MqttPairingConsumerCallback
import cz.talsator.monitoring.messenger.repositories.pairing.producer.MqttPairingProducerApi
import cz.talsator.monitoring.messenger.repositories.pairing.producer.MqttPairingProducerCallback
import cz.talsator.monitoring.network.NetworkApi
import cz.talsator.monitoring.network.models.Pairing
import timber.log.Timber

class PairingRepositoryImpl(
  private val network: NetworkApi,
  private val userRepository: UserRepositoryApi,
  private val mqttPairingProducer: MqttPairingProducerApi,
  private val mqttPairingConsumer: MqttPairingConsumerApi
) : PairingRepositoryApi {

  /**
   * Written by either code call and read by both start methods, which throw if neither code call
   * has run yet.
   */
  private lateinit var extendedDeviceInfo: ExtendedDeviceInfo
  /**
   * Replaced on each start call, and the adapters below forward events only to the latest one.
   */
  private lateinit var consumerCallback: PairingConsumerCallback
  private lateinit var producerCallback: PairingProducerCallback
  /**
   * Stays empty until a code call succeeds, and a failed call keeps the previous code.
   */
  private var pairingCode: String = ""

  /**
   * Forwards consumer MQTT events to the caller's callback and ignores the started event.
   */
  private val mqttPairingConsumerCallback = object : MqttPairingConsumerCallback {
    override fun onPairingStarted() {
      //noop
    }

    override fun onPairingCancelled() {
      consumerCallback.onCancelled()
    }

    override fun onPairingCompleted() {
      consumerCallback.onCompleted()
    }

    override fun onPairingError(exception: Exception) {
      consumerCallback.onError(exception)
    }
  }

  /**
   * Forwards producer MQTT events the same way and ignores the started event.
   */
  private val mqttPairingProducerCallback = object : MqttPairingProducerCallback {
    override fun onPairingStarted() {
      //not in use
    }

    override fun onPairingStopped() {
      producerCallback.onStopped()
    }

    override fun onConsumerJoined(deviceId: String, deviceName: String) {
      producerCallback.onConsumerJoined(deviceId, deviceName)
    }
  }

  /**
   * Sends the producer's decision about a joined consumer straight to MQTT.
   */
  override fun setPairingAccepted(accepted: Boolean) {
    mqttPairingProducer.acceptPairing(accepted)
  }

  override fun stopPairingAsConsumer() {
    mqttPairingConsumer.stopPairing()
  }

  override fun startPairingAsConsumer(
    groupId: String,
    consumerCallback: PairingConsumerCallback
  ) {
    Timber.d("Start pairing as consumer")
    this.consumerCallback = consumerCallback
    mqttPairingConsumer.startPairing(groupId, extendedDeviceInfo, mqttPairingConsumerCallback)
  }

  override fun startPairingAsProducer(
    groupId: String,
    producerCallback: PairingProducerCallback
  ) {
    Timber.d("Start pairing as producer")
    this.producerCallback = producerCallback
    mqttPairingProducer.startPairing(
      groupId,
      extendedDeviceInfo,
      mqttPairingProducerCallback
    )
  }

  /**
   * Stops the MQTT session first, then asks the backend to confirm the code from the last
   * successful code call.
   */
  override suspend fun stopPairingAsProducer() {
    mqttPairingProducer.stopPairing()
    network.confirmPairing(pairingCode)
  }

  override suspend fun consumePairingCode(
    extendedDeviceInfo: ExtendedDeviceInfo,
    pairingCode: String
  ): Result<Pairing> {
    // Stored before validation, so a start call after a failed check still uses this info.
    this.extendedDeviceInfo = extendedDeviceInfo

    // A blank id such as "  " fails here without any network call.
    if (extendedDeviceInfo.deviceId.isBlank()) {
      return Result.failure(Exception("Device id not found"))
    }

    val result = network.pairDeviceWithCode(pairingCode, extendedDeviceInfo.deviceId)
    if (result.isFailure) {
      // Returns a new failure that carries the same exception as the network result.
      return Result.failure(result.exceptionOrNull()!!)
    }

    val pairing = result.getOrThrow()
    Timber.d("Pairing code: ${pairing.pairingCode}. User: ${pairing.user}")
    // Kept so stopPairingAsProducer can confirm it later.
    this.pairingCode = pairing.pairingCode
    return Result.success(pairing)
  }

  override suspend fun producePairingCode(extendedDeviceInfo: ExtendedDeviceInfo): Result<Pairing> {
    this.extendedDeviceInfo = extendedDeviceInfo

    if (extendedDeviceInfo.deviceId.isBlank()) {
      return Result.failure(Exception("Device id not found"))
    }

    // A failed lookup leaves the user unset and the request goes on without it
    val user = userRepository.getUserId().getOrNull()

    // The user may be null here, as the comment above explains.
    val result = network.pairDevice(extendedDeviceInfo.deviceId, user)
    if (result.isFailure) {
      Timber.tag("PairingRepository\$producePairingCode")
        .e("Failed to generate pairing code due to: ${result.exceptionOrNull()}")
      return Result.failure(result.exceptionOrNull()!!)
    }

    val pairing = result.getOrThrow()
    // Replaces any earlier code, so a later stop confirms only this one.
    this.pairingCode = pairing.pairingCode
    Timber.d("Pairing code: ${pairing.pairingCode}. User: ${pairing.user}")
    return Result.success(pairing)
  }
}
