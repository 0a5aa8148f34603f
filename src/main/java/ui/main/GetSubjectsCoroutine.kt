/*
 * Requests fresh snapshots once per view model, then fetches and stores a snapshot URL for each
 * given subject.
 */
package ui.main

import cz.talsator.monitoring.device.models.Subject

internal suspend fun MainActivityVM.getSubjectsCoroutine(newSubjects: List<Subject>) {
    // New snapshots are requested only on the first call
    if (!isMonitoringChecked) {
        isMonitoringChecked = true
        requestNewSnapshotsUseCase.execute()
    }

    // An empty list still triggers the one-time request but stores nothing.
    for (subject in newSubjects) {
        val newSubjectsSnapshotUrl = getSubjectSnapshotUrl.execute(subject.id)
        storeSnapshotUrl(newSubjectsSnapshotUrl, subject.id)
    }
}
