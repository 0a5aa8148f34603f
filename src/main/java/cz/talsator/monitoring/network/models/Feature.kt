package cz.talsator.monitoring.network.models

enum class Feature {
    BABY_TRACKER
}
