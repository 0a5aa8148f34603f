package cz.talsator.monitoring.network.models

import cz.talsator.monitoring.device.models.Platform

data class Device(
    val uuid: String,
    val deviceType: String,
    val name: String,
    val apiKey: String,
    val platform: Platform,
    val capabilities: String
)
