package cz.talsator.monitoring.core.repositories.videoRepository

import java.io.File
import org.webrtc.VideoTrack

/**
 * Local photos and videos, their files and thumbnails, recording and the RTSP stream of a track,
 * as the core use cases call them. Methods returning Result report failures as values.
 */
interface VideoRepositoryApi {
    suspend fun startRtspStream(videoTrack: VideoTrack)
    suspend fun stopRtspStream(videoTrack: VideoTrack)
    fun getRtspServerUrl(): String

    suspend fun startRecordingVideo(
        subjectId: String,
        videoTrack: VideoTrack,
        videoRecordingCallback: SubjectVideoRecordingCallback
    ): Result<Unit>
    fun stopRecordingVideo(videoTrack: VideoTrack)
    suspend fun processLocalVideoRecording(filePath: String, subjectId: String): Result<String>

    suspend fun generateThumbnail(videoPath: String, thumbnailFile: File): Result<Unit>
    suspend fun takeTimelapseScreenshot(index: Int): Result<File>

    /** The file a video recorded at timestamp is downloaded to. */
    suspend fun prepareVideoFile(timestamp: Long): Result<File>
    suspend fun downloadFile(url: String, file: File): Result<Unit>
}
