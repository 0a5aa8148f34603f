/*
 * Chooses how to start monitoring as master and posts exactly one event for the UI, unless no
 * subject is available. A successful in-use check starts monitoring on the mapped subject;
 * otherwise free devices decide between starting directly and calling devices.
 */
package ui.main

import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.models.Subject
import ui.mainevent.CallToMonitorSubjects
import ui.mainevent.StartMasterMonitoring
import app.mapper2.toGenericSubject

internal suspend fun MainActivityVM.startMonitoringAsMasterCoroutine(
    subject: Subject?,
    subjects: List<Subject>,
    isSubjectDirectlyFromSettings: Boolean,
    genericMonitoringSubject: GenericMonitoringSubject,
) {
    // The explicit subject wins, then the first of the list; with neither, the function returns
    // without posting.
    val monitoringAsMasterSubject = subject ?: subjects.firstOrNull() ?: return

    val isSubjectInUseResult = isSubjectInUse.execute(monitoringAsMasterSubject.id)

    // Only whether the result succeeded is read, not the value it holds.
    if (isSubjectInUseResult.isSuccess) {
        val master = monitoringAsMasterSubject.toGenericSubject()

        _eventsData.postValue(
            StartMasterMonitoring(
                subject = master,
                openPlayback = isSubjectDirectlyFromSettings,
            )
        )
    } else {
        val slaveDevices = getFreeDevices.execute()

        // With no free devices, monitoring starts on the passed generic subject instead of the
        // chosen one.
        if (slaveDevices.isEmpty()) {
            _eventsData.postValue(
                StartMasterMonitoring(
                    subject = genericMonitoringSubject,
                    openPlayback = isSubjectDirectlyFromSettings,
                )
            )
        } else {
            _eventsData.postValue(
                CallToMonitorSubjects(
                    subject = monitoringAsMasterSubject,
                    devices = slaveDevices,
                    onlyCallToMonitor = false,
                )
            )
        }
    }
}
