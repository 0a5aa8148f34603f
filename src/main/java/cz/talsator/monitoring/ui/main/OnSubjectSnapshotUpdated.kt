/*
 * Fetches a subject's snapshot URL and stores it under that subject's id.
 */
package cz.talsator.monitoring.ui.main

internal suspend fun MainActivityVM.onSubjectSnapshotUpdated(subjectId: String) {
    val snapshotUrl = getSubjectSnapshotUrlUseCase.execute(subjectId)
    putSnapshotUrl(snapshotUrl, subjectId)
}
