/*
 * Refreshes and stores the snapshot URL for one updated subject.
 */
package ui.main

internal suspend fun MainActivityVM.snapshotUpdatedCoroutine(subjectId: String) {
    val newSubjectsSnapshotUrl = getSubjectSnapshotUrl.execute(subjectId)
    storeSnapshotUrl(newSubjectsSnapshotUrl, subjectId)
}
