/*
 * Declares the app's media operations: reading photo and video records, streaming or recording a
 * WebRTC video track, downloading, making thumbnails, converting to HLS and choosing target files.
 * Every call except stopRecordingVideo and getRtspUrl is suspend, and most calls that return a
 * value wrap it in Result instead of throwing.
 */
package cz.talsator.monitoring.core.repositories.videoRepository

import cz.talsator.monitoring.device.models.Record
import org.webrtc.VideoTrack
import java.io.File

interface VideoRepository {
    suspend fun getLocalPhotos(): Result<List<Record>>
    suspend fun getLocalVideos(): Result<List<Record>>
    suspend fun clearLocalRecordsDB(): Result<Unit>
    suspend fun stopRtspStream(videoTrack: VideoTrack)
    suspend fun downloadVideo(url: String, file: File): Result<Unit>
    suspend fun processLocalVideoRecording(filePath: String, subjectId: String): Result<Unit>
    suspend fun startRtspStream(videoTrack: VideoTrack)
    /**
     * The callback is the only way this call reports the finished file. The call returns once
     * recording has been set up, not when it ends.
     */
    suspend fun startRecordingVideo(
        subjectId: String,
        videoTrack: VideoTrack,
        videoRecordingCallback: VideoRecordingCallback
    )
    /**
     * Not suspend, so it can be called from outside a coroutine.
     */
    fun stopRecordingVideo(videoTrack: VideoTrack)
    suspend fun generateThumbnail(path: String, thumbnailFile: File): Result<Unit>
    suspend fun generateThumbnailFromUrl(videoUrl: String, thumbnailFile: File): Result<Unit>
    suspend fun convertToHls(file: File): Result<List<File>>
    fun getRtspUrl(): String
    suspend fun getRemoteDBVideos(): Result<List<Record>>
    suspend fun createThumbnailFile(): Result<File>
    suspend fun createPhotoFile(timestamp: Long): Result<File>
    suspend fun createTempVideoFile(timestamp: Long): Result<File>
}
