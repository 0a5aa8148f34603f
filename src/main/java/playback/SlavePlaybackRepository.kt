package playback

import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import kotlinx.coroutines.CoroutineScope
import playback.messenger.PlaybackSender

/**
 * The recordings a camera device keeps of its subject and plays, previews or sends to a parent on
 * request; implemented by SlavePlaybackRepositoryImpl.
 */
interface SlavePlaybackRepository {
    fun initialize(subjectId: String, coroutineScope: CoroutineScope)

    fun setMessenger(messenger: PlaybackSender)

    fun onEventDetected(
        subjectId: String, startTimestamp: Long, endTimestamp: Long, eventType: String
    )

    fun onRecordingFinished(filePath: String, subjectId: String)

    fun startPlaybackRecording()

    fun updateRecordingDuration(duration: Int)

    fun cancelDownload()

    suspend fun loadThumbnail(segmentUuid: String): String?

    suspend fun getSegments(subjectId: String): List<PlaybackSegment>?

    fun deleteSegment(segmentUuid: String, requestId: String, deviceId: String)

    fun downloadSegment(segmentUuid: String, requestId: String, deviceId: String)

    fun stopPlaybackRecording()

    fun playSegment(
        segmentUuid: String, percentage: Double, subjectId: String, requestId: String, deviceId: String
    )

    fun stopPlayback()
}
