package cz.talsator.monitoring.device.models

enum class LengthUnit
