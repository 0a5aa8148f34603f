/*
 * Answers an available-segments request by replying to the requester with the segment list, tagged
 * with the request type value.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestType
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse

// Get available segments and send them to the replyTo device
private suspend fun SlaveMonitoringRepositoryImpl.onAvailableSegmentsRequest(
    deviceId: String,
    replyTo: String
) {
    // Segments are fetched for the repository's playbackDeviceId; the deviceId argument is only
    // echoed back in the response.
    val response = PlaybackResponse(
        deviceId,
        PlaybackRequestType.AVAILABLE_SEGMENTS.value,
        slavePlaybackRepositoryLazy.getSegments(playbackDeviceId)
    )

    // The reply is addressed to replyTo, not to deviceId.
    playbackMessenger.sendResponse(response, replyTo)
}
