package bridge

import cz.talsator.monitoring.messenger.clone.MqttClone

class CloneBridgeImpl(private val mqttClone: MqttClone) : CloneBridge
