package cz.talsator.monitoring.network.models

enum class Survey {
    CANCELLATION_REASON,
    MONITORING_DEVICES,
    MONITORING_USAGE,
    WHERE_FOUND
}
