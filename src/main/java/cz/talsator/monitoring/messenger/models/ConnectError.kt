package cz.talsator.monitoring.messenger.models

enum class ConnectError {
    UNKNOWN,
    UNKNOWN_HOST,
    ARGUMENT,
    ALREADY_CONNECTED,
    ALREADY_CONNECTING
}
