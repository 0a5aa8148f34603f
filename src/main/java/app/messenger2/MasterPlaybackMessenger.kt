/*
 * Relays playback traffic between the app and one device, identified by deviceUuid.
 * sendPlaybackRequest records each request's type before sending it as JSON. onMessageReceived
 * parses each reply as JSON and passes it to the matching MonitoringCallbacks method for the
 * sender's subject. A MULTIPART_DATA reply switches the messenger into multipart mode. In that
 * mode each later message is a binary chunk, and handleMultipartChunk adds it to a shared buffer
 * until the last chunk is delivered. The three multipart fields and requestTypes are shared
 * mutable state across these calls.
 */
package app.messenger2

import app.monitor.control.MonitoringCallbacks
import app.util2.decode
import app.util2.decodeList
import cz.talsator.monitoring.core.repositories.monitoring.webrtc.WebrtcMonitoringRepositoryApi
import com.google.gson.Gson
import cz.talsator.monitoring.core.models.PlaybackMessengerProtocolPrefix
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import cz.talsator.monitoring.messenger.models.playback.PlaybackStatus
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequest
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestType
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponseType
import timber.log.Timber

class MasterPlaybackMessenger(
    private val deviceUuid: String,
    private val webrtcMonitoringRepository: WebrtcMonitoringRepositoryApi,
    private val masterMonitoringCallback: MonitoringCallbacks,
    private val deviceDiscoveryRepository: DeviceDiscoveryManager,
    private val gson: Gson,
) : PlaybackMessenger {

    /**
     * While true, every incoming message skips JSON parsing and goes straight to
     * handleMultipartChunk.
     */
    private var multipartInProgress = false
    /**
     * Payload size announced by MULTIPART_DATA. A value of 0 turns off the overflow check and
     * reports a fixed progress value. It is not reset when a transfer ends.
     */
    private var expectedMultipartSize = 0
    /**
     * Holds the chunk payloads collected so far. It is null outside a transfer, and then chunks
     * are not stored at all.
     */
    private var multipartBuffer: MutableList<Byte>? = null

    /**
     * Maps a request id to its request type. An entry is added on send and removed once a parsed
     * reply with that id is handled.
     */
    private val requestTypes = mutableMapOf<String, String>()

    override fun onMessageReceived(message: ByteArray, fromDeviceId: String) {
        // Messages from any device other than deviceUuid are ignored.
        if (deviceUuid != fromDeviceId) return
        try {
            val json = message.decodeToString()
            Timber.d("MasterPlaybackMessengerImpl messageReceived: $json")
            if (!multipartInProgress) {
                val playbackResponse: PlaybackResponse =
                    gson.fromJson(json, PlaybackResponse::class.java)
                // Uses the sender's first subject id. A sender with no known subject or no subject
                // ids is dropped here, before the requestTypes cleanup below.
                val subject = deviceDiscoveryRepository.getDevicesForSubject(null)
                    .firstOrNull { it.deviceId == fromDeviceId }
                    ?: return
                val subjectId = subject.subjectIds?.firstOrNull()
                    ?: return

                // An explicit responseType wins. Without one, the recorded request type is used,
                // so an untyped reply to an AVAILABLE_SEGMENTS request still reaches the first
                // branch.
                val responseType = playbackResponse.responseType ?: requestTypes[playbackResponse.requestId]
                when {
                    responseType == PlaybackRequestType.AVAILABLE_SEGMENTS.value -> {
                        // The callback runs only when decoding yields a non-null list.
                        playbackResponse.data.decodeList(
                            gson,
                            PlaybackSegment::class.java
                        )?.let {
                            masterMonitoringCallback.onPlaybackSegmentsChanged(it, subjectId)
                        }
                    }
                    responseType == PlaybackResponseType.SEGMENT_ADDED.value -> {
                        playbackResponse.data.decode(gson, PlaybackSegment::class.java)?.let {
                            masterMonitoringCallback.onPlaybackSegmentSelected(it, subjectId)
                        }
                    }
                    responseType == PlaybackResponseType.SEGMENTS_DELETED.value -> {
                        playbackResponse.data.decodeList(
                            gson,
                            PlaybackSegment::class.java
                        )?.let {
                            masterMonitoringCallback.onPlaybackSegmentsLoaded(it, subjectId)
                        }
                    }
                    // This must run before the removal below, because it reads the recorded type.
                    // Only an ACK to PLAY is reported, as the subject being selected.
                    responseType == PlaybackResponseType.ACK.value -> {
                        if (requestTypes[playbackResponse.requestId] == PlaybackRequestType.PLAY.value) {
                            masterMonitoringCallback.onSubjectSelected(subjectId)
                        }
                    }
                    responseType == PlaybackResponseType.REACHED_END.value -> {
                        masterMonitoringCallback.onSubjectDisconnected(subjectId)
                    }
                    responseType == PlaybackResponseType.STATUS.value -> {
                        playbackResponse.data.decode(gson, PlaybackStatus::class.java)?.let {
                            masterMonitoringCallback.onPlaybackStatusChanged(it, subjectId)
                        }
                    }
                    // If data is not a String, the cast throws and the catch block handles the
                    // message.
                    responseType == PlaybackResponseType.PREVIEW.value -> {
                        playbackResponse.requestId?.let {
                            masterMonitoringCallback.onPreviewReceived(
                                requestId = it,
                                previewData = playbackResponse.data as String,
                                subjectId = subjectId,
                            )
                        }
                    }
                    // Gson reads untyped JSON numbers as Double, so 250000 arrives as 250000.0 and
                    // becomes 250000 here. Any non-number leaves the state unchanged.
                    responseType == PlaybackResponseType.MULTIPART_DATA.value -> {
                        val data = playbackResponse.data as? Double
                        data?.let {
                            expectedMultipartSize = it.toInt()
                            multipartInProgress = true
                            multipartBuffer = mutableListOf()
                        }
                    }
                }
                // Removing the entry here means a second reply with the same id can rely only on
                // its own responseType.
                requestTypes.remove(playbackResponse.requestId)
            } else {
                handleMultipartChunk(message, fromDeviceId)
            }
        } catch (error: Exception) {
            // A large message that could not be parsed is handled as a data chunk
            if (!multipartInProgress && message.size > 10000) {
                // An unparseable message over 10000 bytes is treated as a chunk even without an
                // announcement. multipartInProgress stays false, so the next message is again
                // tried as JSON first.
                if (multipartBuffer == null) {
                    multipartBuffer = mutableListOf()
                }
                handleMultipartChunk(message, fromDeviceId)
            } else {
                // Small messages that fail to parse, and any failure during multipart mode, are
                // only logged.
                Timber.d("MasterPlaybackMessengerImpl messageReceived error:${error}")
            }
        }
    }

    /**
     * Adds one chunk's payload to multipartBuffer and reports progress. When the last chunk
     * arrives, it delivers the whole buffer and leaves multipart mode. Packet types other than the
     * two handled are ignored.
     */
    private fun handleMultipartChunk(data: ByteArray, fromDeviceId: String) {
        // The first byte holds the chunk type, the payload starts after a 9-byte header
        if (data.size < MULTIPART_HEADER_SIZE) return
        val packetType = data.firstOrNull()
        // A chunk of exactly 9 bytes gives an empty payload.
        val payload = data.copyOfRange(MULTIPART_HEADER_SIZE, data.size)
        val bufferedSize = multipartBuffer?.size ?: 0
        // The sum is computed as a Long. Example: declared 1000, buffered 900, payload 200 gives
        // 1100 > 1000, so the transfer is dropped without a data callback.
        if (expectedMultipartSize > 0 && bufferedSize.toLong() + payload.size > expectedMultipartSize) {
            Timber.d("MasterPlaybackMessengerImpl multipart data exceeds declared size $expectedMultipartSize")
            multipartInProgress = false
            multipartBuffer = null
            return
        }

        // A sender with no subject returns here with the multipart state left as it was.
        val subject = deviceDiscoveryRepository.getDevicesForSubject(null)
            .firstOrNull { it.deviceId == fromDeviceId }
            ?: return
        val subjectId = subject.subjectIds?.firstOrNull()
            ?: return

        when {
            // Example: 250 buffered of 1000 declared gives 25. The Long math keeps size * 100 from
            // overflowing Int.
            packetType == PlaybackMessengerProtocolPrefix.MORE_DATA_EXPECTED.rawValue -> {
                multipartBuffer?.addAll(payload.asList())
                val progress = if (expectedMultipartSize != 0) {
                    ((multipartBuffer?.size ?: 0).toLong() * 100 / expectedMultipartSize).toInt()
                } else {
                    // With an unknown total, progress is always reported as 5.
                    5
                }
                masterMonitoringCallback.onProgressChanged(progress, subjectId)
            }
            packetType == PlaybackMessengerProtocolPrefix.LAST_DATA_CHUNK.rawValue -> {
                multipartBuffer?.addAll(payload.asList())
                // If no buffer exists, an empty list is delivered.
                masterMonitoringCallback.onDataReceived(multipartBuffer ?: emptyList(), subjectId)
                multipartInProgress = false
                multipartBuffer = null
            }
        }
    }

    /**
     * The type is recorded before sending, so replies can be matched by requestId. Requests for
     * other devices are dropped.
     */
    override fun sendPlaybackRequest(playbackRequest: PlaybackRequest, deviceId: String) {
        if (deviceUuid != deviceId) return
        requestTypes[playbackRequest.requestId] = playbackRequest.requestType
        val json: String = gson.toJson(playbackRequest)
        Timber.d("MasterPlaybackMessengerImpl sendMessage to:$deviceId data: $json")
        // encodeToByteArray encodes the JSON as UTF-8.
        webrtcMonitoringRepository.sendMessage(deviceId, json.encodeToByteArray())
    }

    private companion object {
        /**
         * Bytes skipped at the start of each chunk; only the first of them is read, as the packet
         * type.
         */
        const val MULTIPART_HEADER_SIZE = 9
    }
}
