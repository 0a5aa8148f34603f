package cz.talsator.monitoring.messenger.models

enum class ConnectionState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
