package cz.talsator.monitoring.device.models

enum class PurchasePeriod {
    PURCHASE_PERIOD_ANNUAL,
    PURCHASE_PERIOD_LIFETIME;

    companion object {
        fun stringToEnum(value: String?): PurchasePeriod? = entries.firstOrNull { it.name == value }
    }
}
