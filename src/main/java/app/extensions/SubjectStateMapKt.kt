/*
 * Get-or-create helpers for per-subject state maps keyed by subject id, covering
 * LocalMasterSubjectState, SlaveState and OnvifState.
 */
package app.extensions

import cz.talsator.monitoring.core.models.LocalMasterSubjectState
import cz.talsator.monitoring.core.models.SlaveState
import cz.talsator.monitoring.models.OnvifState

/**
 * A default instance is inserted on the first lookup, so later calls with the same id return that
 * same object.
 */
fun MutableMap<String, LocalMasterSubjectState>.getOrCreateLocalMasterState(subjectId: String): LocalMasterSubjectState {
    return getOrPut(subjectId) { LocalMasterSubjectState() }
}

fun MutableMap<String, SlaveState>.getOrCreateSlaveState(subjectId: String): SlaveState {
    return getOrPut(subjectId) { SlaveState() }
}

fun MutableMap<String, OnvifState>.getOrCreateOnvifState(subjectId: String): OnvifState {
    return getOrPut(subjectId) { OnvifState() }
}
