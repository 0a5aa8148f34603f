/*
 * Implements the media repository on top of a device service (directories and IP address), a local
 * record database, WebRTC tracks and FFmpegKit. Live video reaches an encoder by adding it as a
 * sink on a VideoTrack. There is one shared RTSP encoder on port 1935, and one file encoder per
 * track kept in a map, so each start must be paired with a stop on the same track.
 * startRecordingVideo writes <millis>.mp4, which is the name processLocalVideoRecording parses
 * before copying the file into the movies directory under a formatted date-time name. The FFmpeg
 * calls wait for FFmpeg to finish, and turn a failed return code or an exception into
 * Result.failure.
 */
package cz.talsator.monitoring.core.repositories.videoRepository

import android.app.Application
import com.arthenica.ffmpegkit.FFmpegKit
import cz.talsator.monitoring.device.database.AppLogRepository
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.models.Record
import cz.talsator.monitoring.webrtc.WebRtc
import org.joda.time.format.DateTimeFormat
import org.webrtc.EglBase
import org.webrtc.MediaStreamTrack
import org.webrtc.VideoTrack
import timber.log.Timber
import java.io.File

class VideoRepositoryImpl constructor(
    private val deviceApi: DeviceService,
    private val database: AppLogRepository,
    private val eglBase: EglBase,
    private val webRtc: WebRtc,
    private val app: Application
) : VideoRepository {

    /**
     * Non-null while streaming. startRtspStream creates an encoder only when this is null, and
     * stopRtspStream resets it.
     */
    private var rtspEncoder: RtspServerEncoder? = null
    /**
     * An entry exists from startRecordingVideo until stopRecordingVideo, which blocks a second
     * recording on the same track.
     */
    private val fileEncoders = mutableMapOf<VideoTrack, FileEncoder>()

    /**
     * Turns a formatted date-time into a file name by replacing dots, colons and spaces with
     * underscores; other characters such as commas are kept. For example, "a b:c.d" becomes
     * "a_b_c_d.jpeg".
     */
    private fun toImageFileName(input: String): String =
        input.replace(".", "_")
            .replace(":", "_")
            .replace(" ", "_") + ".jpeg"

    /**
     * Uses the same replacements as toImageFileName, but adds an .mp4 suffix.
     */
    private fun toVideoFileName(input: String): String =
        input.replace(".", "_")
            .replace(":", "_")
            .replace(" ", "_") + ".mp4"

    // Falls back to numbered variants of the name when the file already exists
    private fun uniqueFile(directory: File, originalFileName: String, extension: String): File {
        val file = File(directory, originalFileName)

        if (file.exists()) {
            val baseName = originalFileName.removeSuffix(extension)

            // If name.mp4 exists, this tries name_0.mp4 through name_58.mp4 and returns the first
            // one that is missing. If all 59 exist, the loop ends and the original, existing file
            // is returned.
            for (count in 0 until 59) {
                val candidate = File(directory, "${baseName}_$count$extension")
                if (!candidate.exists()) {
                    return candidate
                }
            }
        }

        return file
    }

    /**
     * Joins Joda's medium date and medium time styles with a space, using the default locale and
     * time zone. Timestamps that format the same way give the same name, which is why
     * createPhotoFile and createVideoFile pass it through uniqueFile.
     */
    private fun formatTimestamp(timestamp: Long): String {
        return DateTimeFormat.mediumDate().print(timestamp) + " " + DateTimeFormat.mediumTime().print(timestamp)
    }

    /**
     * Photos come from the file records and videos from the media records of the local database.
     */
    override suspend fun getLocalPhotos(): Result<List<Record>> = database.loadFileRecords()

    override suspend fun getLocalVideos(): Result<List<Record>> = database.loadMediaRecords()

    override suspend fun clearLocalRecordsDB(): Result<Unit> = database.clearAllRecords()

    /**
     * The encoder is stopped before it is detached, and the WebRTC session under the fixed
     * "rtspToken" is then ended. With no encoder running, only the reset to null happens.
     */
    override suspend fun stopRtspStream(videoTrack: VideoTrack) {
        rtspEncoder?.let {
            it.stop()
            videoTrack.removeSink(it)
            webRtc.stopSession("rtspToken", false)
        }
        rtspEncoder = null
    }

    /**
     * The -c copy option remuxes the streams without re-encoding, and aac_adtstoasc converts ADTS
     * AAC audio for the MP4 container; -y overwrites the target. A thrown exception and a failed
     * return code both become Result.failure.
     */
    override suspend fun downloadVideo(url: String, file: File): Result<Unit> {
        return try {
            val session =
                FFmpegKit.executeWithArguments(
                    arrayOf(
                        "-i", url, "-bsf:a", "aac_adtstoasc", "-vcodec", "copy", "-c", "copy",
                        "-y", "-crf", "50", file.path
                    )
                )
            if (session.returnCode.isValueSuccess) {
                Timber.d("FFmpeg video downloaded: $url to ${file.path}")
                Result.success(Unit)
            } else {
                Timber.tag("VideoRepository\$downloadVideo").e("FFmpeg download failed: ${session.output}")
                Result.failure(IllegalStateException("FFmpeg download failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override suspend fun processLocalVideoRecording(
        filePath: String,
        subjectId: String
    ): Result<Unit> {
        return try {
            // already recorded as <unixTimestamp>.mp4
            val recordedFile = File(filePath)
            // The name must be a plain number before .mp4. Any other name makes toLong throw
            // NumberFormatException, which the catch turns into a failure.
            val ts = recordedFile.name.removeSuffix(".mp4").toLong()

            // createVideoFile picks a free name in the movies directory, derived from this
            // timestamp.
            val targetResult = createVideoFile(ts)
            targetResult.onSuccess { targetFile ->
                recordedFile.copyTo(targetFile, overwrite = true)
                // The source is deleted only after copyTo returns. copyTo throws on error, so the
                // source survives a failed copy.
                recordedFile.delete()
                Timber.i("ProcessLocalVideoRecordingUseCase success")
            }.onFailure {
                // onFailure is inline, so this return leaves the whole method and skips the
                // success result.
                return Result.failure(it)
            }
            Result.success(Unit)
        } catch (e: Exception) {
            Timber.tag("VideoRepository\$processLocalVideoRecording").e("Failed: $e")
            Result.failure(e)
        }
    }

    /**
     * Only the first call does anything; later calls while streaming are ignored. The port matches
     * the one built into getRtspUrl.
     */
    override suspend fun startRtspStream(videoTrack: VideoTrack) {
        if (rtspEncoder == null) {
            val encoder = RtspServerEncoder(eglBase.eglBaseContext, 1935)
            videoTrack.addSink(encoder)
            rtspEncoder = encoder
            webRtc.disconnect("rtspToken")
        }
    }

    override suspend fun startRecordingVideo(
        subjectId: String,
        videoTrack: VideoTrack,
        videoRecordingCallback: VideoRecordingCallback
    ) {
        // A non-live track is rejected before anything is created, so no map entry is added and
        // the callback is not registered.
        if (videoTrack.state() != MediaStreamTrack.State.LIVE) {
            Timber.tag("VideoRepository\$startRecordingVideo").e("Video track is ended")
            return
        }
        // Only one recording can run per track. A second call logs an error and leaves the first
        // encoder running.
        if (fileEncoders[videoTrack] == null) {
            val saveDir = deviceApi.getFilesDir()
            // Each recording gets its own folder, named by the start time in milliseconds, that
            // holds <time>.mp4.
            val time = System.currentTimeMillis()
            val saveDirName = "${saveDir.path}/$time"
            val directory = File(saveDirName)
            if (!directory.exists()) {
                // mkdir creates only the last level, so getFilesDir must already exist.
                directory.mkdir()
            }
            val fileName = File(directory, "$time.mp4")
            val fileEncoder = FileEncoder(
                fileName.path, subjectId,
                eglBase.eglBaseContext
            )
            fileEncoder.setRecordedCallback(videoRecordingCallback)
            // The state is checked again just before attaching. If the track has ended in the
            // meantime, the encoder is still stored without a sink, and stopRecordingVideo is
            // needed to clear the entry.
            if (videoTrack.state() == MediaStreamTrack.State.LIVE) {
                videoTrack.addSink(fileEncoder)
            }
            fileEncoders[videoTrack] = fileEncoder
        } else {
            Timber.tag("VideoRepository\$startRecordingVideo").e("Already recording video")
        }
    }

    /**
     * Removing the sink first stops frames from reaching the encoder before stop() runs. Dropping
     * the entry then lets the track record again. Tracks that have no entry are ignored.
     */
    override fun stopRecordingVideo(videoTrack: VideoTrack) {
        val fileEncoder = fileEncoders[videoTrack]
        if (fileEncoder != null) {
            videoTrack.removeSink(fileEncoder)
            fileEncoder.stop()
            fileEncoders.remove(videoTrack)
        }
    }

    /**
     * Putting -ss before -i seeks 100 ms into the input. FFmpeg then takes one frame and scales it
     * to 120 px wide, with -1 keeping the aspect ratio; -y overwrites thumbnailFile.
     */
    override suspend fun generateThumbnail(path: String, thumbnailFile: File): Result<Unit> {
        return try {
            val session =
                FFmpegKit.executeWithArguments(
                    arrayOf(
                        "-y", "-ss", "00:00:00.100", "-i", path, "-vframes", "1",
                        "-vf", "scale=120:-1", thumbnailFile.path
                    )
                )
            if (session.returnCode.isValueSuccess) {
                Timber.i("Thumbnail for file $path saved in ${thumbnailFile.path}")
                Result.success(Unit)
            } else {
                Timber.tag("VideoRepository\$generateThumbnail").e("Unable to generate thumbnail for $path")
                Result.failure(IllegalStateException("Unable to generate thumbnail"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Uses the same arguments as generateThumbnail, but the input is a URL, so the frame is read
     * from the remote source.
     */
    override suspend fun generateThumbnailFromUrl(
        videoUrl: String,
        thumbnailFile: File
    ): Result<Unit> {
        return try {
            val session =
                FFmpegKit.executeWithArguments(
                    arrayOf(
                        "-y", "-ss", "00:00:00.100", "-i", videoUrl, "-vframes", "1",
                        "-vf", "scale=120:-1", thumbnailFile.path
                    )
                )
            if (session.returnCode.isValueSuccess) {
                Timber.i("Thumbnail for $videoUrl saved in ${thumbnailFile.path}")
                Result.success(Unit)
            } else {
                Timber.tag("VideoRepository\$generateThumbnail").e("Unable to generate thumbnail for $videoUrl")
                Result.failure(IllegalStateException("Unable to generate thumbnail"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Writes master.m3u8 and 10-second segments, numbered from 0, next to the source.
     * -hls_list_size 0 keeps every segment in the playlist, and the video stream is copied without
     * re-encoding.
     */
    override suspend fun convertToHls(file: File): Result<List<File>> {
        return try {
            val hlsDir = file.parentFile
            val playlistFile = File(hlsDir, "master.m3u8")
            val session =
                FFmpegKit.executeWithArguments(
                    arrayOf(
                        "-i", file.path, "-c:v", "copy", "-start_number", "0", "-hls_time", "10",
                        "-hls_list_size", "0", "-f", "hls", playlistFile.path
                    )
                )
            if (session.returnCode.isValueSuccess) {
                // Returns every file in the source's folder whose name does not contain ".mp4".
                // This includes the playlist, the segments and anything else already there. If
                // there is no parent, or the listing is null, the result is an empty list.
                val files = hlsDir?.listFiles() ?: emptyArray()
                val filteredFiles = files.filter { file ->
                    !file.name.contains(".mp4")
                }
                Timber.i("ProcessRemoteVideoRecordingUseCase success")
                Result.success(filteredFiles)
            } else {
                Timber.tag("VideoRepository\$convertToHls").e("FFmpeg conversion failed: ${session.output}")
                Result.failure(IllegalStateException("FFmpeg conversion failed"))
            }
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun getRtspUrl(): String {
        // Uses port 1935, the same as the encoder created in startRtspStream. The host is whatever
        // the device service reports.
        return "rtsp://" + deviceApi.getIpAddress() + ":1935"
    }

    /**
     * Remote videos are read from the notification records of the local database.
     */
    override suspend fun getRemoteDBVideos(): Result<List<Record>> = database.loadNotificationRecords()

    /**
     * Only the thumbnails folder is created on disk; the returned File is just a path. Its name is
     * the current time in milliseconds, with no uniqueness check.
     */
    override suspend fun createThumbnailFile(): Result<File> {
        return try {
            val saveDir = deviceApi.getFilesDir()
            val saveDirName = "${saveDir.path}/thumbnails"
            val directory = File(saveDirName)
            if (!directory.exists()) {
                directory.mkdir()
            }
            val fileName = File(directory, "${System.currentTimeMillis()}.jpg")
            Result.success(fileName)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Photos go into the pictures directory. uniqueFile adds a numeric suffix when the formatted
     * name is already taken.
     */
    override suspend fun createPhotoFile(timestamp: Long): Result<File> {
        return try {
            val saveDir = deviceApi.getPicturesDir()
            if (!saveDir.exists()) {
                saveDir.mkdir()
            }
            val fileName = uniqueFile(saveDir, toImageFileName(formatTimestamp(timestamp)), ".jpeg")
            Result.success(fileName)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Unlike createPhotoFile and createVideoFile, this skips uniqueFile. The same formatted
     * timestamp therefore always gives the same path under temp.
     */
    override suspend fun createTempVideoFile(timestamp: Long): Result<File> {
        return try {
            val saveDir = deviceApi.getFilesDir()
            val saveDirName = "${saveDir.path}/temp"
            val directory = File(saveDirName)
            if (!directory.exists()) {
                directory.mkdir()
            }
            val fileName = File(directory, toVideoFileName(formatTimestamp(timestamp)))
            Result.success(fileName)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Public, but not part of the interface. processLocalVideoRecording uses it to choose the
     * final path in the movies directory.
     */
    suspend fun createVideoFile(timestamp: Long): Result<File> {
        return try {
            val saveDir = deviceApi.getMoviesDir()
            if (!saveDir.exists()) {
                saveDir.mkdir()
            }
            val fileName = uniqueFile(saveDir, toVideoFileName(formatTimestamp(timestamp)), ".mp4")
            Result.success(fileName)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    companion object
}
