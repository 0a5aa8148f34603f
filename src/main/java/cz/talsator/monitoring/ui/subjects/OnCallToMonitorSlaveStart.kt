/*
 * Starts slave monitoring for the subject with the given id, looked up in
 * vm.subjectsWithCallToMonitor. run shows Loading first, then stores the mapped subject as the
 * session subject and only then invokes vm.startSlaveSession.
 */
package cz.talsator.monitoring.ui.subjects

import mappers.toMonitoringSubject
import timber.log.Timber

class OnCallToMonitorSlaveStart(
    private val subjectId: String,
    private val vm: SubjectsVM,
) {

    suspend fun run() {
        // Kept so that a missing subject puts back the state from before Loading.
        val previousState = vm.subjectsState.value
        vm.subjectsState.value = SubjectsVM.SubjectsState.Loading

        val subjectsWithCallsToMonitor = vm.subjectsWithCallToMonitor
        val slaveSubject = subjectsWithCallsToMonitor.firstOrNull { subject ->
            subject.id == subjectId
        }
        // With no match the previous state is restored and the method returns here.
        if (slaveSubject == null) {
            Timber.w("Unable to start slave - no subject for id `${subjectId}`")
            vm.subjectsState.value = previousState
            return
        }
        vm.setMonitorSlaveSubjectSession(slaveSubject.toMonitoringSubject())
        val startSlaveSession = vm.startSlaveSession
        startSlaveSession()
    }
}
