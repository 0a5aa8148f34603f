/*
 * Handles a finished playback-segment download for one subject: it finds the segment the master is
 * tracking by downloadSegmentId, passes its start time and the bytes to the use case, and
 * publishes the result in segmentDownloaded. The progress and segment id are cleared on every
 * path.
 */
package cz.talsator.monitoring.ui.monitoring.master

import cz.talsator.monitoring.core.helpers.TimeHelper
import app.extensions.getOrCreateSlaveState
import app.domain.DownloadPlaybackSegmentUseCase

internal suspend fun DownloadedSegmentJob(service: MasterService, subjectId: String, data: List<Byte>) {
    val m = service.masterState
    // Progress is set to 100 before the lookup, so even the no-segment path shows it briefly
    // before clearing it.
    m.downloadPercentage.value = 100
    val slaveState = service.slaveStates.getOrCreateSlaveState(subjectId)
    // With no matching segment this resets percentage and segment id, then returns.
    val segment = slaveState.playbackSegments.value.firstOrNull { it.uuid == service.masterState.downloadSegmentId } ?: run {
        service.masterState.downloadPercentage.value = null
        service.masterState.downloadSegmentId = null
        return
    }
    // The segment's startDate string is converted to epoch milliseconds, the time format the use
    // case input takes.
    val dateTime = TimeHelper.parseDateTime(segment.startDate).millis
    val downloadPlaybackSegmentUseCase = service.settingsRepositoryOf()
    // Only a success updates segmentDownloaded; a failure leaves its previous value.
    downloadPlaybackSegmentUseCase.execute(DownloadPlaybackSegmentUseCase.PlaybackSegmentInput(dateTime, data)).onSuccess {
        service.masterState.segmentDownloaded.value = it
    }
    // This runs after execute whatever its outcome, so the master is ready for the next download.
    service.masterState.downloadPercentage.value = null
    service.masterState.downloadSegmentId = null
}
