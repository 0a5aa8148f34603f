package cz.talsator.monitoring.messenger.repositories.bluetooth.model

enum class ProtocolPrefix(val value: Int) {
    MORE_DATA_EXPECTED(1),
    LAST_DATA_CHUNK(0)
}
