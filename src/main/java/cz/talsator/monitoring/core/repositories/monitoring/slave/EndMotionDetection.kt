/*
 * Ends motion detection by clearing the repository's connectivity state, then reporting motion
 * state OFF through updateMotionState.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.messenger.models.MotionState

import timber.log.Timber

internal suspend fun SlaveMonitoringRepositoryImpl.endMotionDetection() {
    Timber.tag("MotionDetection").d("Ended: Off")
    connectivityState = null
    updateMotionState(MotionState.OFF)
}
