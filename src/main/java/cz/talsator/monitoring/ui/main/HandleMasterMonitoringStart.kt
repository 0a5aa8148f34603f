/*
 * Picks a subject, checks whether it is in use, and sets eventChannel to one of three start
 * events. An in-use subject starts master monitoring directly. Otherwise, free devices are either
 * offered to be called or master monitoring starts with the caller's fallback subject.
 */
package cz.talsator.monitoring.ui.main

import app.mapper2.toGenericSubject
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.main.model.MainActivityEvent

/**
 * Emits the event that starts master monitoring.
 * Uses [subject], or the first of [subjects] when it is null; does nothing when neither is available.
 * @param callMonitor passed on to the master monitoring start event
 * @param monitoringSubject to start master monitoring with when no free devices are available
 */
internal suspend fun MainActivityVM.handleMasterMonitoringStart(
    subject: Subject?,
    subjects: List<Subject>,
    callMonitor: Boolean,
    monitoringSubject: GenericMonitoringSubject
) {
    // The explicit subject wins over the list; with a null subject and an empty list no event is
    // set at all.
    val selectedSubjectDetails = subject ?: subjects.firstOrNull() ?: return

    // Any failure of the in-use check, not only a not-in-use answer, takes the free-device path
    // below.
    isSubjectInUseUseCase
        .execute(selectedSubjectDetails.id)
        .onSuccess {
            // Subject is in use - start master monitoring on it
            eventChannel.value = MainActivityEvent.StartMonitoring.StartMasterMonitoring(
                monitoringSubject = selectedSubjectDetails.toGenericSubject(),
                callMonitor = callMonitor
            )
        }.onFailure {
            // Subject is not in use - look for free devices to call
            val selectableDevices = getFreeDevicesUseCase.execute()

            // The fallback uses the monitoringSubject argument, not the selected subject, so the
            // two may differ.
            if (selectableDevices.isEmpty()) {
                // No free devices available for call - start master monitoring with the given subject
                eventChannel.value = MainActivityEvent.StartMonitoring.StartMasterMonitoring(
                    monitoringSubject = monitoringSubject,
                    callMonitor = callMonitor
                )
            } else {
                // Offer the free devices to be called to monitoring
                eventChannel.value = MainActivityEvent.StartMonitoring.CallToMonitorSubjects(
                    masterSubject = selectedSubjectDetails,
                    selectableSubjects = selectableDevices,
                    muteNotifications = false
                )
            }
        }
}
