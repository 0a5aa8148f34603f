package cz.talsator.monitoring.messenger.models

enum class PublishError {
    UNKNOWN,
    NULL,
    DISCONNECTED
}
