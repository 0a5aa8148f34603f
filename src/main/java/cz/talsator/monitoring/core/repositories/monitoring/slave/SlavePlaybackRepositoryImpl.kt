/*
 * Records the device's WebRTC video track into two-minute MP4 segments, stores each finished
 * segment and its thumbnail as a database row, and serves those segments to remote devices through
 * a PlaybackSender. A self-rescheduling coroutine ends the current encoder after each interval and
 * starts the next one, while the encoder's callback turns the finished file into a stored row and
 * a SEGMENT_ADDED broadcast. Requests to list, play, delete or download segments read the same
 * rows and answer with PlaybackResponse messages, and downloads are streamed as numbered byte
 * chunks. initialize and setMessenger must run before any other call, because the lateinit fields
 * they set are read everywhere else.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave

import cz.talsator.monitoring.device.database.entities.PlaybackEntity
import cz.talsator.monitoring.device.database.entities.PlaybackEventEntity
import playback.RecordingSegment
import playback.SlavePlaybackRepository
import cz.talsator.monitoring.core.helpers.TimeHelper
import cz.talsator.monitoring.core.models.PlaybackMessengerProtocolPrefix
import cz.talsator.monitoring.core.repositories.videoRepository.FileEncoder
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRecordingCallback
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.device.database.AppLogRepository
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegmentEvent
import cz.talsator.monitoring.messenger.models.playback.PlaybackStatus
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponseType
import cz.talsator.monitoring.webrtc.WebRtc
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.webrtc.EglBase
import org.webrtc.MediaStreamTrack
import playback.messenger.PlaybackSender
import timber.log.Timber
import java.io.File
import java.nio.ByteBuffer
import java.nio.file.Files
import java.time.Duration
import java.util.UUID

internal class SlavePlaybackRepositoryImpl(
    private val videoRepositoryApi: VideoRepository,
    private val deviceApi: DeviceService,
    private val database: AppLogRepository,
    private val eglBase: EglBase,
    private val webRtc: WebRtc
) :
    SlavePlaybackRepository {
    /**
     * Taken once at construction, so every segment records from this same track instance.
     */
    private val videoTrack = webRtc.getVideoTrack()//slave video track
    private val recordingsDirectory = deviceApi.getFilesDir()
    /**
     * Set by initialize; every path and database query in this class uses it, and reading it
     * earlier throws.
     */
    private lateinit var subjectId: String//slave subjectId
    private lateinit var coroutineScope: CoroutineScope
    private lateinit var messenger: PlaybackSender
    private var currentRecording: RecordingSegment? = null//segment that is currently recording
    /**
     * The pending timer coroutine that ends the current segment; stopPlaybackRecording cancels it
     * so no new segment starts.
     */
    private var recordingJob: Job? = null
    /**
     * Read only by deleteOldRecords as the retention window in hours; it does not change the
     * length of a segment.
     */
    private var recordingDuration = 1//maximum recording duration in hours
    private var lastRecordedSegment: RecordingSegment? = null//last recorded segment used to save a entity to database
    private var stopRequested = false //if TRUE the playback session is stopped once the current recording is saved
    /**
     * Session id passed to webRtc.disconnect and webRtc.stopSession for the recording session.
     */
    private val playbackId get() = "$subjectId-playback"
    /**
     * Uuid of the segment being played, or null; deleteSegment compares against it before deleting
     * a row.
     */
    private var currentPlaybackId: String? = null
    /**
     * Written by cancelDownload and read inside the chunk loop of sendChunkedData, which may run
     * on another thread.
     */
    @Volatile
    private var downloadCancelled = false
    private var pendingBytes: MutableList<Byte> = mutableListOf()

    override fun initialize(subjectId: String, coroutineScope: CoroutineScope) {
        this.subjectId = subjectId
        this.coroutineScope = coroutineScope
    }

    override fun setMessenger(messenger: PlaybackSender) {
        this.messenger = messenger
    }

    /**
     * Removes the video and thumbnail files before the row, so a failed row delete still leaves
     * the row pointing at missing files.
     */
    private suspend fun deletePlaybackEntity(entityItem: PlaybackEntity) {
        File(entityItem.videoPath).delete()
        File(entityItem.thumbnailPath).delete()
        database.deleteConsentByUuid(entityItem.uuid)
    }

    /**
     * Called when webRtc finishes playing a segment; continues with the entry after it in the
     * subject's list, chaining through the list until the end.
     */
    private fun notifySegmentPlayingFinished(segmentId: String, deviceId: String?) {
        coroutineScope.launch {
            val consents = database.getConsentsBySubject(subjectId).getOrNull() ?: return@launch
            // If segmentId is absent, indexOfFirst gives -1, so index 0, the first row in the
            // list, is played next.
            val nextSegment = consents.getOrNull(consents.indexOfFirst { it.uuid == segmentId } + 1)
            if (nextSegment != null) {
                currentPlaybackId = nextSegment.uuid
                webRtc.playSegment(nextSegment.videoPath,
                    0.0,
                    { sendPlaybackStatus(nextSegment.uuid, it, deviceId) },
                    { notifySegmentPlayingFinished(nextSegment.uuid, deviceId) })
            } else {
                // End of the list: playback state is cleared and the requesting device gets
                // REACHED_END.
                currentPlaybackId = null
                messenger.sendResponse(
                    PlaybackResponse(null, PlaybackResponseType.REACHED_END.value, null), deviceId
                )
            }
        }
    }

    /*** Store a detected event for the subject*/
    override fun onEventDetected(
        subjectId: String, startTimestamp: Long, endTimestamp: Long, eventType: String
    ) {
        coroutineScope.launch {
            Timber.d("SlavePlaybackRepositoryImpl onEventDetected")
            // Each event gets a fresh random uuid, so repeated detections of the same interval are
            // stored as separate rows.
            val eventEntity = PlaybackEventEntity(
                UUID.randomUUID().toString(), subjectId, startTimestamp, endTimestamp, eventType
            )
            database.updateSubjectRecord(eventEntity)
        }
    }

    /**
     * Broadcasts a newly stored segment with a null device id and an empty event list.
     */
    private fun sendSegmentAdded(videoRecordingEntity: PlaybackEntity) {
        val encryptedSegment = PlaybackSegment(
            TimeHelper.formatDateTime(DateTime(videoRecordingEntity.startMillis)),
            TimeHelper.formatDateTime(DateTime(videoRecordingEntity.endMillis)),
            videoRecordingEntity.uuid,
            listOf(),
        )
        messenger.sendResponse(
            PlaybackResponse(
                null, PlaybackResponseType.SEGMENT_ADDED.value, encryptedSegment
            ), null
        )
    }

    /**
     * Turns a finished recording file into a database row, using the segment that
     * saveRecordingVideo left in lastRecordedSegment.
     */
    private fun onVideoRecorded(filePath: String) {
        Timber.d("SlavePlaybackRepositoryImpl onVideoRecorded")
        coroutineScope.launch {
            val recording = lastRecordedSegment ?: return@launch
            val generatedThumbnailFile =
                videoRepositoryApi.createThumbnailFile().getOrNull() ?: run {
                    return@launch
                }
            videoRepositoryApi.generateThumbnail(filePath, generatedThumbnailFile)
            // A null endMillis is stored as 0.
            val videoRecordingEntity = PlaybackEntity(
                UUID.randomUUID().toString(),
                subjectId,
                recording.startMillis,
                recording.endMillis ?: 0,
                filePath,
                generatedThumbnailFile.path
            )
            database.insertConsent(videoRecordingEntity)
            // Cleared only after the insert, so a second callback for the same file finds null and
            // stores nothing.
            lastRecordedSegment = null
            sendSegmentAdded(videoRecordingEntity)
        }
    }

    override fun onRecordingFinished(filePath: String, subjectId: String) = onVideoRecorded(filePath)

    /**
     * Records the video track in segments; each segment is saved after a fixed duration
     * and a new one is started
     */
    private fun startRecordingVideo() {
        // After 120 seconds the current segment is saved and this method calls itself, so
        // recording goes on in back-to-back segments until recordingJob is cancelled.
        recordingJob = coroutineScope.launch {
            delay(Duration.ofSeconds(DEFAULT_RECORDING_DURATION_SECONDS).toMillis())
            saveRecordingVideo()
            startRecordingVideo()
        }
        // Runs alongside the timer; when the track is not LIVE nothing is recorded, and the timer
        // tries again after the next interval.
        coroutineScope.launch {
            deleteOldRecords()
            if (currentRecording == null) {
                if (videoTrack.state() == MediaStreamTrack.State.LIVE) {
                    Timber.d("SlavePlaybackRepositoryImpl startRecording")
                    //initialize recording
                    val currentTime = System.currentTimeMillis()
                    // For example subject "s1" at time 1700000000000 gives
                    // <filesDir>/playback/s1/1700000000000/1700000000000.mp4.
                    val directoryPath = "$recordingsDirectory/playback/$subjectId/$currentTime"
                    val directory = File(directoryPath)
                    if (!directory.exists()) {
                        directory.mkdirs()
                    }
                    val filePath = File(directory, "$currentTime.mp4").path
                    val fileEncoder = FileEncoder(filePath, subjectId, eglBase.eglBaseContext, true)
                    //create new segment model
                    currentRecording = RecordingSegment(currentTime, null, fileEncoder)
                    // When the encoder reports its file as finished, the file goes through the
                    // same onVideoRecorded path as onRecordingFinished.
                    fileEncoder.setRecordedCallback(object : VideoRecordingCallback {
                        override fun onRecordingFinished(filePath: String, subjectId: String) {
                            onVideoRecorded(filePath)
                        }
                    })
                    //start taking frames from the video track
                    videoTrack.addSink(fileEncoder)
                } else {
                    Timber.tag("VideoRepository\$startRecordingVideo").d("Video track is ended")
                }
            } else {
                Timber.tag("SlavePlaybackRepositoryImpl\$startRecordingVideo")
                    .d("Already recording video")
            }
        }
    }

    /**
     * Stop recording video
     */
    private fun saveRecordingVideo() {
        // No active segment (track was not LIVE, or already saved): nothing to stop.
        if (currentRecording == null) {
            return
        }
        val newRecording = currentRecording!!.copy(endMillis = System.currentTimeMillis())
        // Cleared before the encoder stops so the next startRecordingVideo can open a new segment
        // at once.
        currentRecording = null
        lastRecordedSegment = newRecording
        Timber.d("SlavePlaybackRepositoryImpl saveRecording segment: $newRecording")
        val encoder = newRecording.encoder
        // The sink is detached first so no frames reach the encoder after stop.
        videoTrack.removeSink(encoder)
        encoder.stop()
        // Set by stopPlaybackRecording; the recording session is closed only after the last
        // segment has been handed to the encoder.
        if (stopRequested)
            webRtc.stopSession(playbackId, false)
    }

    override fun startPlaybackRecording() {
        Timber.d("SlavePlaybackRepositoryImpl startPlaybackRecording")
        // Returns without any effect if initialize has not run yet.
        if (!::subjectId.isInitialized || !::coroutineScope.isInitialized)
            return
        stopRequested = false
        // Drops any earlier session under the same playback id before recording starts again.
        webRtc.disconnect(playbackId)
        startRecordingVideo()
    }

    override fun updateRecordingDuration(duration: Int) {
        Timber.d("SlavePlaybackRepositoryImpl updateRecordingDuration:$duration")
        this.recordingDuration = duration
    }

    /***Cancel downloading large video file in chunked bytes*/
    override fun cancelDownload() {
        Timber.d("SlavePlaybackRepositoryImpl cancelDownload")
        downloadCancelled = true
    }

    /**
     * Returns null when the row is missing, has no thumbnail path, or the file cannot be loaded.
     */
    override suspend fun loadThumbnail(segmentUuid: String): String? {
        val segment = database.getConsentByUuid(segmentUuid).getOrNull() ?: return null
        return deviceApi.loadFileToString(segment.thumbnailPath ?: return null).getOrNull()
    }

    /**
     * Null only when the segment query fails; if the events query fails each segment is built with
     * an empty event list.
     */
    override suspend fun getSegments(subjectId: String): List<PlaybackSegment>? {
        val consents = database.getConsentsBySubject(subjectId).getOrNull()
        val records = database.getSubjectRecords(subjectId).getOrNull()
        return consents?.map { playbackConsentEntity ->
            buildPlaybackSegment(playbackConsentEntity, records)
        }
    }

    /**
     * Deletes rows older than the retention window, frees space when memory is low, and broadcasts
     * every removed segment.
     */
    fun deleteOldRecords() {
        coroutineScope.launch {
            Timber.d("SlavePlaybackRepositoryImpl deleteOldRecords")
            // For example, with recordingDuration 1 at 14:00 the boundary is 13:00 of the same
            // day, in epoch millis.
            val expiredBoundary = DateTime().minusHours(recordingDuration).millis
            val entityToDelete = database.getConsentsBefore(subjectId, expiredBoundary).getOrNull()
                ?.toMutableList()?.takeIf { it.isNotEmpty() } ?: return@launch
            entityToDelete.forEach { entityItem ->
                deletePlaybackEntity(entityItem)
            }
            //delete remaining records
            database.deleteSubjectRecordsBefore(subjectId, expiredBoundary)
            val memory = deviceApi.getMemory().getOrNull()?.free
            // below 150 MB of free memory the latest segment is removed as well
            if (memory != null && memory < 150L * 1024 * 1024) {
                database.getLatestConsent().getOrNull()?.let { entityItem ->
                    entityToDelete.add(entityItem)
                    deletePlaybackEntity(entityItem)
                    database.deleteSubjectRecordsBefore(subjectId, entityItem.endMillis)
                }
            }
            // The deleted segments are sent without their events.
            messenger.sendResponse(
                PlaybackResponse(
                    null,
                    PlaybackResponseType.SEGMENTS_DELETED.value,
                    entityToDelete.map { buildPlaybackSegment(it, emptyList()) }
                ), null
            )
        }
    }

    override fun deleteSegment(segmentUuid: String, requestId: String, deviceId: String) {
        Timber.d("SlavePlaybackRepositoryImpl deleteSegment:$segmentUuid")
        // A segment that is playing is stopped before its file is removed.
        if (currentPlaybackId == segmentUuid)
            stopPlayback()
        coroutineScope.launch {
            val entity = database.getConsentByUuid(segmentUuid).getOrNull()
            if (entity == null) {
                Timber.d("SlavePlaybackRepositoryImpl unable to get entity: $segmentUuid")
                return@launch
            }
            // Events in the segment's time range are removed first, even if deleting the row then
            // fails.
            database.deleteRecordsInRange(entity.subjectId, entity.startMillis, entity.endMillis)
            // Files are deleted and the ACK sent only when the row delete succeeds; on failure the
            // requester gets no response.
            database.deleteConsentByUuid(segmentUuid).onSuccess {
                File(entity.videoPath).delete()
                File(entity.thumbnailPath).delete()
                messenger.sendResponse(
                    PlaybackResponse(requestId, PlaybackResponseType.ACK.value, null), deviceId
                )
                //send update to all connected clients
                messenger.sendResponse(
                    PlaybackResponse(
                        null,
                        PlaybackResponseType.SEGMENTS_DELETED.value,
                        listOf(buildPlaybackSegment(entity, emptyList()))
                    ), null
                )
            }.onFailure {
                Timber.d("SlavePlaybackRepositoryImpl Delete segment failed due to $it")
                Logging.logError(
                    SlavePlaybackRepositoryImpl::class.java.simpleName,
                    "Delete segment failed due to $it"
                )
            }
        }
    }

    override fun downloadSegment(segmentUuid: String, requestId: String, deviceId: String) {
        coroutineScope.launch {
            Timber.d("SlavePlaybackRepositoryImpl downloadSegment:$segmentUuid")
            // mapCatching with !! turns a missing row into a failure, so it reaches onFailure
            // instead of onSuccess.
            database.getConsentByUuid(segmentUuid).mapCatching { it!! }.onSuccess { entity ->
                val bytes = Files.readAllBytes(File(entity.videoPath).toPath())
                // The header gives the receiver the total byte count before any chunk arrives.
                messenger.sendResponse(
                    PlaybackResponse(
                        requestId,
                        PlaybackResponseType.MULTIPART_DATA.value,
                        bytes.size
                    ),
                    deviceId
                )
                sendChunkedData(bytes, deviceId)
            }.onFailure {
                Timber.d("SlavePlaybackRepositoryImpl downloadSegment failed due to: $it")
                Logging.logError(
                    SlavePlaybackRepositoryImpl::class.java.simpleName,
                    "Download segment failed due to $it"
                )
            }
        }
    }

    override fun stopPlaybackRecording() {
        Timber.d("SlavePlaybackRepositoryImpl stopPlaybackRecording")
        // Stays true until the next startPlaybackRecording, so a save triggered later still closes
        // the session.
        stopRequested = true
        if (currentRecording != null) {
            coroutineScope.launch {
                // Cancelled first so the timer cannot start a new segment after this save.
                recordingJob?.cancel()
                recordingJob = null
                saveRecordingVideo()
            }
        }
    }

    private fun sendPlaybackStatus(segmentId: String, status: Double, deviceId: String?) {
        // The status value is the progress number that webRtc hands to the playSegment callback.
        messenger.sendResponse(PlaybackResponse(
            null,
            PlaybackResponseType.STATUS.value,
            PlaybackStatus(segmentId, status)
        ), deviceId)
    }

    /**
     * percentage is passed to webRtc as the start position; an unknown uuid or a failed query
     * sends no response.
     */
    override fun playSegment(
        segmentUuid: String, percentage: Double, subjectId: String, requestId: String, deviceId: String
    ) {
        coroutineScope.launch {
            Timber.d("SlavePlaybackRepositoryImpl playSegment:$segmentUuid")
            database.getConsentsBySubject(subjectId).getOrNull()?.let { consents ->
                consents.find { it.uuid == segmentUuid }?.let {
                    currentPlaybackId = segmentUuid
                    webRtc.playSegment(
                        it.videoPath, percentage, { sendPlaybackStatus(segmentUuid, it, deviceId) }
                    ) { notifySegmentPlayingFinished(segmentUuid, deviceId) }
                    messenger.sendResponse(
                        PlaybackResponse(
                            requestId, PlaybackResponseType.ACK.value, null
                        ), deviceId
                    )
                }
            }
        }
    }

    /**
     * Clearing the id first means a later deleteSegment no longer treats any segment as playing.
     */
    override fun stopPlayback() {
        Timber.d("SlavePlaybackRepositoryImpl stopPlayback")
        currentPlaybackId = null
        webRtc.release()
    }

    private fun buildPlaybackSegment(
        consent: PlaybackEntity, records: List<PlaybackEventEntity>?,
    ) =
        PlaybackSegment(
            TimeHelper.formatDateTime(DateTime(consent.startMillis)),
            TimeHelper.formatDateTime(DateTime(consent.endMillis)),
            consent.uuid,
            records?.run {
                // An event is kept only if it starts at or after the segment start and ends
                // strictly before the segment end; e.g. segment 1000–121000 excludes an event
                // 120000–121000.
                filter { record ->
                    record.startMillis >= consent.startMillis && record.endMillis < consent.endMillis
                }.map {
                    PlaybackSegmentEvent(
                        it.eventType,
                        TimeHelper.formatDateTime(DateTime(it.startMillis)),
                        TimeHelper.formatDateTime(DateTime(it.endMillis)),
                        null
                    )
                }
            } ?: listOf())

    /**
     * Sends bytes in numbered chunks; the loop runs totalChunks + 1 times, and only the last chunk
     * carries LAST_DATA_CHUNK.
     */
    private fun sendChunkedData(bytes: ByteArray, deviceId: String?) {
        // Integer division, e.g. 40000 bytes gives 2, so chunks 0, 1, 2 hold 15000, 15000 and
        // 10000 bytes; 30000 bytes also gives 2, and chunk 2 is empty.
        val totalChunks = bytes.size / DATA_CHUNK_SIZE
        // Reset here so a cancel from an earlier download does not stop this one.
        downloadCancelled = false
        pendingBytes = bytes.toMutableList()
        for (chunkIndex in 0..totalChunks) {
            val protocolPrefix = if (chunkIndex == totalChunks) {
                PlaybackMessengerProtocolPrefix.LAST_DATA_CHUNK
            } else {
                PlaybackMessengerProtocolPrefix.MORE_DATA_EXPECTED
            }
            val chunkIndexBytes =
                ByteBuffer.allocate(8).putInt(chunkIndex).array()
            val chunkData = pendingBytes.take(DATA_CHUNK_SIZE)
            // After the final partial take the list is left as is, because no later iteration
            // reads it.
            pendingBytes = if (pendingBytes.size >= DATA_CHUNK_SIZE) {
                pendingBytes.subList(DATA_CHUNK_SIZE, pendingBytes.size)
            } else pendingBytes
            // Message layout: 1 prefix byte, 8 index bytes, then up to 15000 data bytes.
            val messageToSend = mutableListOf<Byte>()
            messageToSend.add(protocolPrefix.rawValue)
            messageToSend.addAll(chunkIndexBytes.toList())
            messageToSend.addAll(chunkData)
            // Checked before each send, so a cancel stops the stream before the next chunk goes
            // out.
            if (downloadCancelled)
                break
            messenger.sendBytes(
                messageToSend, deviceId
            )
        }
    }


    companion object {
        /**
         * Segment length in seconds: 2 minutes, used by the timer in startRecordingVideo.
         */
        const val DEFAULT_RECORDING_DURATION_SECONDS = 60L * 2
        /**
         * Maximum data bytes per chunk message, not counting the 9 header bytes.
         */
        const val DATA_CHUNK_SIZE = 15000
    }
}
