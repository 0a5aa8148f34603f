package ui.main

import cz.talsator.monitoring.device.models.Subject

suspend fun MainActivityVM.getSubjectsCoroutine(newSubjects: List<Subject>) {
    // New snapshots are requested only on the first call
    if (!isMonitoringChecked) {
        // Set before the request, so a failed or still-running request is never repeated.
        isMonitoringChecked = true
        requestNewSnapshotsUseCase.execute()
    }

    for (subject in newSubjects) {
        val newSubjectsSnapshotUrl = subjectSnapshotUrlUseCase.execute(subject.id)
        storeSnapshotUrlFor(newSubjectsSnapshotUrl, subject.id)
    }
}
