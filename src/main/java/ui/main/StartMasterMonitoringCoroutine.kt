package ui.main

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.models.Subject
import ui.mainevent.CallToMonitorSubjects
import ui.mainevent.StartMasterMonitoring
import app.mapper2.toGenericSubject

suspend fun MainActivityVM.startMonitoringAsMasterCoroutine(
    subject: Subject?,
    subjects: List<Subject>,
    isSubjectDirectlyFromSettings: Boolean,
    genericMonitoringSubject: GenericMonitoringSubject,
) {
    // An explicit subject wins, else the first listed one. With neither, nothing is posted.
    val monitoringAsMasterSubject = subject ?: subjects.firstOrNull() ?: return

    val isSubjectInUseResult = isSubjectInUse.execute(monitoringAsMasterSubject.id)

    // If the in-use check succeeds, the chosen subject is monitored directly as master.
    if (isSubjectInUseResult.isSuccess) {
        val master = monitoringAsMasterSubject.toGenericSubject()

        events.post(
            StartMasterMonitoring(
                genericMonitoringSubject = master,
                isSubjectDirectlyFromSettings = isSubjectDirectlyFromSettings,
            )
        )
    } else {
        val slaveDevices = freeDevicesUseCase.execute()

        // With no free devices, the passed generic subject is used instead of the chosen one.
        if (slaveDevices.isEmpty()) {
            events.post(
                StartMasterMonitoring(
                    genericMonitoringSubject = genericMonitoringSubject,
                    isSubjectDirectlyFromSettings = isSubjectDirectlyFromSettings,
                )
            )
        } else {
            // Otherwise the free devices are offered, and immediate monitoring is flagged false.
            events.post(
                CallToMonitorSubjects(
                    subject = monitoringAsMasterSubject,
                    availableDevices = slaveDevices,
                    isSubjectAvailableForMonitoringImmediately = false,
                )
            )
        }
    }
}
