/*
 * Declares the slave-side playback contract. A messenger is supplied through setMessenger,
 * playback runs per subject inside a caller-supplied coroutine scope, and replies to a request are
 * addressed by segment UUID, request id and device id. Segment listing and URL lookup are suspend
 * functions that return their results directly rather than through the messenger.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.core.repositories.monitoring.slave.playbackMessenger.SlavePlaybackMessengerApi
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment

import kotlinx.coroutines.CoroutineScope

interface SlavePlaybackRepositoryApi {

    fun setMessenger(messenger: SlavePlaybackMessengerApi)

    fun startPlayback(subjectId: String, coroutineScope: CoroutineScope)

    fun stopPlayback()

    fun resetPlayback()

    fun sendPreview(segmentUuid: String, requestId: String, deviceId: String)

    /**
     * The shown code fixes no range for percentage; it is passed on exactly as received in a PLAY
     * request.
     */
    fun sendPlayProgress(segmentUuid: String, percentage: Double, subjectId: String, requestId: String, deviceId: String)

    fun cancelAllPlayback()

    fun sendDownload(segmentUuid: String, requestId: String, deviceId: String)

    fun deleteSegment(segmentUuid: String, requestId: String, deviceId: String)

    fun cancelDownload()

    fun setHistoryWindow(hours: Int)

    suspend fun getSegments(subjectId: String): List<PlaybackSegment>

    suspend fun getSegmentUrl(segmentUuid: String): String

    fun reportEvent(subjectId: String, startMillis: Long, endMillis: Long, eventType: String)
}
