package cz.talsator.monitoring.network.models

data class IpCameraRequest(
    val audioDisabled: Boolean,
    val customAspect: Boolean,
    val loginRequired: Boolean,
    val path: String,
    val rtspTransportProtocol: String,
    val scheme: String,
    val secondaryPath: String?,
    val snapshotPath: String?,
    val streamType: String,
    val videoRotated: Boolean
)
