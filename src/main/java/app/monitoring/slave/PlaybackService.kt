package app.monitoring.slave

import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import playback.SlavePlaybackRepository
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

    companion object {
        /** The camera phone's playback repository (the rolling buffer) answering the viewers' requests. */
        fun of(recorder: SlavePlaybackRepository) = object : PlaybackService {
            override fun attach(sender: PlaybackSender) = recorder.setMessenger(sender)
            override fun reset() = recorder.stopPlayback()
            override suspend fun getAvailableSegments(subjectId: String) = recorder.getSegments(subjectId).orEmpty()
            override suspend fun getPreview(segmentUuid: String) = recorder.loadThumbnail(segmentUuid)
            override fun downloadSegment(segmentUuid: String, requestId: String, deviceId: String) = recorder.downloadSegment(segmentUuid, requestId, deviceId)
            override fun cancelDownload() = recorder.cancelDownload()
            override fun playSegment(segmentUuid: String, percentage: Double, subjectId: String, requestId: String, deviceId: String) =
                recorder.playSegment(segmentUuid, percentage, subjectId, requestId, deviceId)
            override fun deleteSegment(segmentUuid: String, requestId: String, deviceId: String) = recorder.deleteSegment(segmentUuid, requestId, deviceId)
        }
    }
}
