/*
 * Runs the answering side of pairing over MQTT. startPairing stores the device info and callback,
 * sets the group, attaches the listener and subscribes to the pairing topics, but publishes
 * nothing. Incoming requests are decoded and passed to the callback with the sender id. The app
 * then answers through acceptPairing, which publishes a RESPONSE with the device name, decision,
 * core version and Android platform. A RESPONSE_ACK from the consumer is forwarded as
 * onAcknowledged.
 */
package pairing.producer

import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneCallback
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.PairingRequestData
import cz.talsator.monitoring.messenger.models.PairingResponseData
import cz.talsator.monitoring.messenger.models.PairingSubtype
import cz.talsator.monitoring.messenger.repositories.pairing.BaseMqttPairing
import timber.log.Timber

class MqttPairingProducer(mqttClone: MqttClone, private val coreVersion: String) : BaseMqttPairing(mqttClone), PairingProducer {

    /**
     * Assigned only by startPairing; calling either handler before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var producerCallback: ProducerCallback
    private val mqttClone: MqttClone = mqttClone
    private val mqttListener = object : MqttCloneCallback {
        override fun onConnectionChanged(state: ConnectionState, isLocalClient: Boolean, subjectId: String?) {}

        override fun onTopicsChanged(allSubscribedTopics: Set<String>) {}

        override fun onMessageArrived(message: Message, topic: String) {
            // The request check runs first; a message that is neither a request nor an ack has no
            // effect.
            when {
                isRequest(message) -> {
                    Timber.d("Pairing request message arrived: $message")
                    handlePairingRequest(message)
                }
                isResponseAck(message) -> {
                    Timber.tag("MqttPairingProducerImpl").d("pairing ack")
                    Timber.d("Pairing ack message arrived: $message")
                    handlePairingAck()
                }
            }
        }
    }

    /**
     * Reads extendedDeviceInfo, so it needs startPairing first; a RESPONSE is published for both
     * true and false.
     */
    override fun acceptPairing(accepted: Boolean) {
        Timber.d("Accept pairing: $accepted")
        publishPairingMessage(
            pairingSubtype = PairingSubtype.RESPONSE,
            data = PairingResponseData(
                deviceName = extendedDeviceInfo.deviceInfo.name,
                accepted = accepted,
                coreVersion = coreVersion,
                platform = Platform.ANDROID
            )
        )
    }

    override fun stopPairing() {
        Timber.d("Stop pairing as producer")
        mqttClone.registerTopics(getPairingTypes())
        mqttClone.removeCallback(mqttListener)
    }

    override fun startPairing(groupId: String, extendedDeviceInfo: ExtendedDeviceInfo, producerCallback: ProducerCallback) {
        Timber.d("Start pairing as producer")
        this.extendedDeviceInfo = extendedDeviceInfo
        this.producerCallback = producerCallback

        mqttClone.setGroupId(groupId)
        mqttClone.addCallback(mqttListener)
        mqttClone.subscribe(getPairingTypes())

        producerCallback.onStarted()
    }

    fun handlePairingRequest(message: Message) {
        Timber.d("Response to pairing request")
        val data = mqttClone.decode(message.data, PairingRequestData::class.java)
        // A failed decode still reports the request, with an empty device name; deviceId comes
        // from the message sender, not from the payload.
        producerCallback.onRequestReceived(deviceId = message.sender, deviceName = data?.deviceName ?: "")
    }

    fun handlePairingAck() {
        producerCallback.onAcknowledged()
    }

}
