package cz.talsator.monitoring.ui.monitoring.master

import cz.talsator.monitoring.core.helpers.TimeHelper
import app.extensions.getOrCreateSlaveState
import app.domain.DownloadPlaybackSegmentUseCase

internal suspend fun DownloadedSegmentJob(service: MasterService, subjectId: String, data: List<Byte>) {
    val m = service.masterState
    // The bar is shown full before saving starts.
    m.getDownloadPercentage().n(100)
    val slaveState = getOrCreateSlaveState(service.slaveStates, subjectId)
    // With no matching segment this returns before the reset below, so percentage and segment id
    // stay as set.
    val segment = slaveState.getPlaybackSegments().f().firstOrNull { it.getUuid() == service.masterState.getDownloadSegmentId() } ?: return
    val dateTime = TimeHelper.parseDateTime(segment.getStartDate()).R()
    val downloadPlaybackSegmentUseCase = service.settingsRepositoryOf()
    downloadPlaybackSegmentUseCase.execute(DownloadPlaybackSegmentUseCase.PlaybackSegmentInput(dateTime, data)).onSuccess {
        service.masterState.getSegmentDownloaded().n(it)
    }
    // The reset runs whether saving succeeded or failed; failure is not reported.
    service.masterState.getDownloadPercentage().n(null)
    service.masterState.setDownloadSegmentId(null)
}
