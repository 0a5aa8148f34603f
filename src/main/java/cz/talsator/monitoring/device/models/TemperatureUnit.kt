package cz.talsator.monitoring.device.models

enum class TemperatureUnit {
    CELSIUS,
    FAHRENHEIT
}
