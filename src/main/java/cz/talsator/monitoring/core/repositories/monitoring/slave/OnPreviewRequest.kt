/*
 * Answers a preview request with the Url of one segment, addressed to the requesting device.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestType
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse

// Get segment Url by id and reply with it and deviceId; nothing is sent when there is no Url
private suspend fun SlaveMonitoringRepositoryImpl.onPreviewRequest(
    deviceId: String,
    segmentId: String,
    replyTo: String
) {
    // A null Url ends the call silently, so the requester gets no response at all rather than an
    // empty one.
    slavePlaybackRepositoryLazy.getSegmentUrl(segmentId)?.let {
        val response =
            PlaybackResponse(deviceId, PlaybackRequestType.PREVIEW.value, it)
        // The response carries the PREVIEW type value and the Url, routed to replyTo.
        playbackMessenger.sendResponse(response, replyTo)
    }
}
