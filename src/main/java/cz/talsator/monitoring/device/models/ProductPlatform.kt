package cz.talsator.monitoring.device.models

enum class ProductPlatform {
    PLATFORM_ANDROID,
    PLATFORM_IOS,
    PLATFORM_IOS_LOCAL,
    PLATFORM_WEB,
    PLATFORM_PAYPAL
}
