package app.monitoring.slave

import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import playback.messenger.PlaybackSender

/**
 * The camera phone's rolling recording that viewers browse, preview, play and download.
 */
interface PlaybackService {
    fun attach(sender: PlaybackSender)
    fun reset()
    suspend fun getAvailableSegments(subjectId: String): List<PlaybackSegment>
    suspend fun getPreview(segmentUuid: String): String?
    fun downloadSegment(segmentUuid: String, requestId: String, deviceId: String)
    fun cancelDownload()
    fun playSegment(segmentUuid: String, percentage: Double, subjectId: String, requestId: String, deviceId: String)
    fun deleteSegment(segmentUuid: String, requestId: String, deviceId: String)
}
