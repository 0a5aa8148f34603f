package cz.talsator.monitoring.messenger.models

import cz.talsator.monitoring.device.models.Platform

data class PairingResponseData(
    val deviceName: String,
    val accepted: Boolean,
    val coreVersion: String?,
    val platform: Platform
) {
    companion object {
        operator fun invoke(deviceName: String, result: Boolean, appVersion: String?, platform: Platform) =
            PairingResponseData(deviceName = deviceName, accepted = result, coreVersion = appVersion, platform = platform)
    }
}
