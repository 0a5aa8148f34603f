/*
 * Exchanges playback messages with one remote device, identified by deviceUuid, over the WebRTC
 * messaging channel, and turns its JSON responses into MasterMonitoringCallback calls keyed by
 * that device's first subject id. sendPlaybackRequest stores each request's type under its
 * requestId. onMessageReceived uses that record to read responses that carry only a requestId, and
 * to tell which request an ACK answers. A MULTIPART_DATA response switches the receiver into chunk
 * mode. Every following message is then treated as a raw binary chunk and buffered until a
 * last-chunk prefix arrives, at which point the whole payload goes to onDataReceived.
 */
package cz.talsator.monitoring.core.repositories.monitoring.master.playbackMessenger

import com.google.gson.Gson

import cz.talsator.monitoring.core.extensions.fromJson
import cz.talsator.monitoring.core.extensions.fromJsonList
import cz.talsator.monitoring.core.models.PlaybackMessengerProtocolPrefix
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryRepositoryApi
import cz.talsator.monitoring.core.repositories.monitoring.master.MasterMonitoringCallback
import cz.talsator.monitoring.core.repositories.monitoring.webrtc.WebrtcMonitoringRepositoryApi
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import cz.talsator.monitoring.messenger.models.playback.PlaybackStatus
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequest
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestType
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponseType

import timber.log.Timber

class MasterMasterPlaybackMessengerImpl(
    private val deviceUuid: String,
    private val webrtcMonitoringRepository: WebrtcMonitoringRepositoryApi,
    private val masterMonitoringCallback: MasterMonitoringCallback,
    private val deviceDiscoveryRepository: DeviceDiscoveryRepositoryApi,
    private val gson: Gson,
) : MasterPlaybackMessengerApi {
    /**
     * While true, incoming messages skip JSON parsing and go straight to handleMultipartChunk. It
     * is set by a MULTIPART_DATA response and cleared by the last chunk.
     */
    private var receivingMultipart = false
    /**
     * Announced payload size, used only as the denominator for progress percentages.
     */
    private var multipartTotal = 0
    private var multipartBuffer: MutableList<Byte>? = null
    /**
     * Maps requestId to requestType for sent requests. An entry is removed only when a response
     * with that requestId is handled without an early return or exception.
     */
    private val requestTypes = mutableMapOf<String, String>()

    override fun onMessageReceived(message: ByteArray, fromDeviceId: String) {
        // Messages from any other device are ignored.
        if (deviceUuid != fromDeviceId) return

        try {
            val response = String(message)
            Timber.d("MasterPlaybackMessengerImpl messageReceived: $response")
            // This check runs before parsing, so binary chunks are never handed to Gson.
            if (receivingMultipart) {
                handleMultipartChunk(message, fromDeviceId = fromDeviceId)
                return
            }
            // Gson throws on text that is not JSON, which moves control to the catch block below.
            val playbackResponse = gson.fromJson(response, PlaybackResponse::class.java)
            val discoveryDevice =
                deviceDiscoveryRepository.getDiscoveredDevices(null).find { it.deviceId == fromDeviceId }
                    ?: return
            // Responses from a device that is not discovered, or that has no subject ids, are
            // dropped without a callback and without clearing their requestTypes entry.
            val subjectId = discoveryDevice.subjectIds?.firstOrNull() ?: return
            // An explicit responseType wins. Otherwise the type of the original request is looked
            // up, so an answer carrying only a requestId can still match AVAILABLE_SEGMENTS.
            val responseType = playbackResponse.responseType
                ?: playbackResponse.requestId?.let { requestTypes[it] }
            if (responseType == PlaybackRequestType.AVAILABLE_SEGMENTS.value) {
                fromJsonList(playbackResponse.data, gson, PlaybackSegment::class.java)?.let {
                    masterMonitoringCallback.onPlaybackSegmentsLoaded(segments = it, subjectId = subjectId)
                }
            } else if (responseType == PlaybackResponseType.SEGMENT_ADDED.value) {
                fromJson(playbackResponse.data, gson, PlaybackSegment::class.java)?.let {
                    masterMonitoringCallback.onPlaybackSegmentSelected(subjectId = subjectId, segment = it)
                }
            } else if (responseType == PlaybackResponseType.SEGMENTS_DELETED.value) {
                fromJsonList(playbackResponse.data, gson, PlaybackSegment::class.java)?.let {
                    masterMonitoringCallback.onPlaybackSegmentsUpdated(segments = it, subjectId = subjectId)
                }
            } else if (responseType == PlaybackResponseType.ACK.value) {
                // Only an ACK to a PLAY request clears the subject. The lookup must happen before
                // the entry is removed at the end of the try block.
                if (playbackResponse.requestId?.let { requestTypes[it] } == PlaybackRequestType.PLAY.value){
                    masterMonitoringCallback.onSubjectCleared(subjectId = subjectId)
                }
            } else if (responseType == PlaybackResponseType.REACHED_END.value) {
                masterMonitoringCallback.onStatusRequested(subjectId = subjectId)
            } else if (responseType == PlaybackResponseType.STATUS.value) {
                fromJson(playbackResponse.data, gson, PlaybackStatus::class.java)?.let {
                    masterMonitoringCallback.onPlaybackStatusChanged(
                        status = it,
                        subjectId = subjectId
                    )
                }
            } else if (responseType == PlaybackResponseType.PREVIEW.value) {
                playbackResponse.requestId?.let {
                    masterMonitoringCallback.onPreviewReceived(
                        requestId = it,
                        previewData = playbackResponse.data as String,
                        subjectId = subjectId
                    )
                }
            } else if (responseType == PlaybackResponseType.MULTIPART_DATA.value) {
                (playbackResponse.data as? Double)?.let {
                    // The announced total is truncated to Int, and a fresh empty buffer replaces
                    // any leftover chunk data; data that is not a Double leaves chunk mode off.
                    multipartTotal = it.toInt()
                    receivingMultipart = true
                    multipartBuffer = mutableListOf()
                }
            }

            playbackResponse.requestId?.let { requestTypes.remove(it) }
        } catch (e: Exception) {
            // A large message that is not JSON is handled as a multipart data chunk
            if (!receivingMultipart && message.size > 10000) {
                // Reached when parsing failed outside chunk mode and the message exceeds 10000
                // bytes. The chunk is processed, but receivingMultipart stays false.
                if (multipartBuffer == null) {
                    multipartBuffer = mutableListOf()
                }
                handleMultipartChunk(message, fromDeviceId = fromDeviceId)
            } else {
                // Smaller unparsable messages, and failures while already in chunk mode, are only
                // logged.
                Timber.d("MasterPlaybackMessengerImpl messageReceived error:$e")
            }
        }
    }

    override fun sendPlaybackRequest(playbackRequest: PlaybackRequest, deviceId: String) {
        // Requests addressed to any other device are dropped without sending.
        if (deviceUuid != deviceId) return

        // Recorded before sending, so a response that arrives quickly still finds its type.
        requestTypes[playbackRequest.requestId] = playbackRequest.requestType

        val data = gson.toJson(playbackRequest)
        Timber.d("MasterPlaybackMessengerImpl sendMessage to:${deviceId} data: $data")
        webrtcMonitoringRepository.sendMessage(deviceId, data!!.toByteArray())
    }

    private fun handleMultipartChunk(data: ByteArray, fromDeviceId: String) {
        // The first byte is the chunk prefix, the payload starts at offset 9
        val prefix = data.firstOrNull()
        // Needs a message of at least 9 bytes; for shorter input copyOfRange throws.
        val trimmed = data.copyOfRange(9, data.size)
        val discoveryDevice =
            deviceDiscoveryRepository.getDiscoveredDevices(null).find { it.deviceId == fromDeviceId }
                ?: return
        val subjectId = discoveryDevice.subjectIds?.firstOrNull() ?: return

        // A chunk with any other prefix leaves the buffer and the mode unchanged.
        if (prefix == PlaybackMessengerProtocolPrefix.MORE_DATA_EXPECTED.rawValue) {
            multipartBuffer?.addAll(trimmed.asList())
            // Example: 50000 buffered bytes with multipartTotal 200000 gives 50000 * 100 / 200000
            // = 25. Widening to Long keeps size * 100 from overflowing Int. With no announced
            // total, a fixed 5 is reported.
            val progress = if (multipartTotal != 0) {
                ((multipartBuffer?.size ?: 0).toLong() * 100 / multipartTotal).toInt()
            } else 5
            masterMonitoringCallback.onProgressChanged(progress, subjectId = subjectId)
        } else if (prefix == PlaybackMessengerProtocolPrefix.LAST_DATA_CHUNK.rawValue) {
            multipartBuffer?.addAll(trimmed.asList())
            // Delivers the accumulated bytes, or an empty list when no buffer exists, then leaves
            // chunk mode. multipartTotal is not reset.
            masterMonitoringCallback.onDataReceived(
                data = multipartBuffer ?: emptyList(),
                subjectId = subjectId
            )
            receivingMultipart = false
            multipartBuffer = null
        }
    }
}
