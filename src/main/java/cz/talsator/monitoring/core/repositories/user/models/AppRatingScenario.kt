package cz.talsator.monitoring.core.repositories.user.models

enum class AppRatingScenario {
    MONITORING
}
