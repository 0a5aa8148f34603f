package cz.talsator.monitoring.device.models

enum class YearlySaleDialogVariant {
    C,
    NEW_SALE
}
