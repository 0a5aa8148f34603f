package cz.talsator.monitoring.network.models

enum class HealthCheckError {
    NO_INTERNET_CONNECTION,
    WIFI_BUT_NO_INTERNET,
    SUBJECT_NOT_USED_BY_SLAVE,
    BLOCKED_PRIMARY_MQTT,
    UNSUCCESSFUL_CONNECTION
}
