/*
 * A camera direction change is handled solely by calling stopRecording on the repository.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

private suspend fun SlaveMonitoringRepositoryImpl.onCameraDirectionChanged() {
    stopRecording()
}
