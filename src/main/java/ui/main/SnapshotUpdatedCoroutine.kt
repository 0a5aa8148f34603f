package ui.main

suspend fun MainActivityVM.snapshotUpdatedCoroutine(subjectId: String) {
    // Same per-subject refresh as in getSubjectsCoroutine, for one id.
    val newSubjectsSnapshotUrl = subjectSnapshotUrlUseCase.execute(subjectId)
    storeSnapshotUrlFor(newSubjectsSnapshotUrl, subjectId)
}
