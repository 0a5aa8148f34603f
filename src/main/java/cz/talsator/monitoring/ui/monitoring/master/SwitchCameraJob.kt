/*
 * Asks the monitoring client to switch the given subject's camera to front or back.
 */
package cz.talsator.monitoring.ui.monitoring.master

import cz.talsator.monitoring.device.models.Orientation

internal suspend fun SwitchCameraJob(front: Boolean, service: MasterService, subjectId: String) {
    val orientation = if (front) {
        Orientation.FRONT
    } else {
        Orientation.BACK
    }
    val msgClient = service.monitoringClientOf()
    // When no client is available the call is skipped, so nothing changes.
    msgClient?.setOrientation(orientation, subjectId)
}
