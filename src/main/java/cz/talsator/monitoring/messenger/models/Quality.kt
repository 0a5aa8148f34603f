package cz.talsator.monitoring.messenger.models

enum class Quality {
    HD,
    BASIC
}
