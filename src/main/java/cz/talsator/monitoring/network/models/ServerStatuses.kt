package cz.talsator.monitoring.network.models

data class ServerStatuses(
    val serverCheckStatus: ServerStatus,
    val babyTrackerStatus: ServerStatus,
    val cameraStatus: ServerStatus,
    val monitoringStatus: ServerStatus
) {
    val monitoring: ServerStatus get() = monitoringStatus
}
