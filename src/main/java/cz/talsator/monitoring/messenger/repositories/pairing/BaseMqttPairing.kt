/*
 * Shares pairing message handling between subclasses. Companion predicates classify incoming
 * Messages by type and subtype. publishPairingMessage sends a pairing subtype with an optional
 * payload through the shared MqttClone on the single pairing topic.
 */
package cz.talsator.monitoring.messenger.repositories.pairing

import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.MessageType
import cz.talsator.monitoring.messenger.models.PairingSubtype

abstract class BaseMqttPairing(private val mqttClone: MqttClone) {
    companion object {
        /**
         * Holds the same topic name that publishPairingMessage publishes to.
         */
        private val pairingTypes = setOf("pairing")
        fun getPairingTypes(): Set<String> = pairingTypes
        /**
         * Each predicate needs both the PAIRING type and the matching subtype, so a message whose
         * subtype matches under a different type returns false.
         */
        fun isResponseAck(message: Message) =
            MessageType.stringToEnum(message.type) == MessageType.PAIRING &&
                    PairingSubtype.stringToEnum(message.subtype) == PairingSubtype.RESPONSE_ACK

        fun isRequest(message: Message) =
            MessageType.stringToEnum(message.type) == MessageType.PAIRING &&
                    PairingSubtype.stringToEnum(message.subtype) == PairingSubtype.REQUEST

        fun isResponse(message: Message) =
            MessageType.stringToEnum(message.type) == MessageType.PAIRING &&
                    PairingSubtype.stringToEnum(message.subtype) == PairingSubtype.RESPONSE
    }

    /**
     * Subclasses must assign this before reading it, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var extendedDeviceInfo: ExtendedDeviceInfo

    /**
     * Synchronized on this instance, so concurrent sends reach mqttClone one at a time.
     */
    @Synchronized
    protected fun publishPairingMessage(pairingSubtype: PairingSubtype, data: Any? = null) {
        val topic = "pairing"
        mqttClone.publish(topic, MessageType.PAIRING, pairingSubtype.toString(), data, false)
    }
}
