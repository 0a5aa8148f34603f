package cz.talsator.onvif.models

enum class NightMode {
    ON,
    OFF,
    AUTO
}
