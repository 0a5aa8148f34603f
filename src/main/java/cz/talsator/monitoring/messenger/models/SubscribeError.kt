package cz.talsator.monitoring.messenger.models

enum class SubscribeError {
    UNKNOWN,
    DISCONNECTED
}
