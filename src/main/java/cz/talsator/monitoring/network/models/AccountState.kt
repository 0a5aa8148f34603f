package cz.talsator.monitoring.network.models

enum class AccountState {
    PREMIUM,
    PREMIUM_PENDING,
    PREMIUM_EXPIRED,
    REGISTERED_MISSING_SUBSCRIPTION
}
