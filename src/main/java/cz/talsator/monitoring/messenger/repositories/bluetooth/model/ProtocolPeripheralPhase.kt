package cz.talsator.monitoring.messenger.repositories.bluetooth.model

enum class ProtocolPeripheralPhase(val value: Int) {
    CONNECTION_SETUP(0),
    COMMUNICATION(1)
}
