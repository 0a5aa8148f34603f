/*
 * Chooses which selection state to show when master monitoring starts, after checking candidate
 * subjects with vm.checkDevicesWithSubject. Each subject is checked in turn and paired with its
 * result, null on failure. Anything but exactly one candidate shows the whole list; a single
 * GenericSubject with a non-null check goes straight to DeviceWithSubjectFound; otherwise the
 * calls to monitor decide.
 */
package cz.talsator.monitoring.ui.subjects

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import roles.MonitoringRole

class StartMasterMonitoring(
    private val vm: SubjectsVM,
    private val subjectsToCheck: List<GenericMonitoringSubject>,
) {
    suspend fun run() {
        // Every subject is checked, though the results are read only when there is exactly one.
        val allSubjectCanBeMonitored = subjectsToCheck.map { subject ->
            val canBeMonitored = vm.checkDevicesWithSubject.execute(subjectId = subject.id)
            subject to canBeMonitored.getOrNull()
        }

        when {
            // This also catches an empty list, which shows DevicesWithSubjectsFound with no
            // devices, so the first() calls below always see one element.
            allSubjectCanBeMonitored.size != 1 -> vm
                .selectMonitorSubjectState
                .value = SubjectsVM.SelectMonitorSubjectState.DevicesWithSubjectsFound(
                devices = subjectsToCheck,
                role = MonitoringRole.MASTER,
            )

            allSubjectCanBeMonitored.first().second != null &&
                allSubjectCanBeMonitored.first().first is GenericMonitoringSubject.GenericSubject -> {
                val (subject, _) = allSubjectCanBeMonitored.first()
                val monitoringSubject =
                    (subject as GenericMonitoringSubject.GenericSubject).subject
                vm.selectMonitorSubjectState.value =
                    SubjectsVM.SelectMonitorSubjectState.DeviceWithSubjectFound(
                        subject = monitoringSubject,
                        role = MonitoringRole.MASTER,
                    )
            }

            else -> {
                val callsToMonitor = vm.getSubjectsWithCallToMonitor()

                // Null for any subject kind other than GenericSubject.
                val singleSubject =
                    allSubjectCanBeMonitored.first().first as? GenericMonitoringSubject.GenericSubject?
                when {
                    // With no calls, a GenericSubject whose check gave null still gets
                    // DeviceWithSubjectFound, and any other kind leaves the state unchanged.
                    callsToMonitor.isEmpty() -> {
                        if (singleSubject != null) {
                            vm.selectMonitorSubjectState.value =
                                SubjectsVM.SelectMonitorSubjectState.DeviceWithSubjectFound(
                                    subject = singleSubject.subject,
                                    role = MonitoringRole.MASTER,
                                )
                        }
                    }

                    // A non-GenericSubject with calls pending returns without changing the state.
                    singleSubject == null -> return
                    else -> {
                        // The calls to monitor are fetched again for the displayed state
                        vm.selectMonitorSubjectState.value =
                            SubjectsVM.SelectMonitorSubjectState.CallToMonitorSubjects(
                                subject = singleSubject.subject,
                                callsToMonitor = vm.getSubjectsWithCallToMonitor(),
                                isSlave = false,
                            )
                    }
                }
            }
        }
    }
}
