package cz.talsator.monitoring.messenger.models

enum class UnsubscribeError {
    UNKNOWN,
    DISCONNECTED
}
