/*
 * Carries playback requests and responses over WebRTC peer messages. onMessageReceived decodes the
 * bytes as a JSON PlaybackRequest and dispatches it to the callback by requestType. A sender is
 * remembered once it asks for available segments. Responses are serialized with the same Gson and
 * go either to one device or to every remembered device through the WebRTC repository.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave.playbackMessenger

import com.google.gson.Gson

import app.util2.decode
import cz.talsator.monitoring.core.repositories.monitoring.webrtc.WebrtcMonitoringRepositoryApi
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequest
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestData
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestType
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse

import kotlinx.coroutines.CoroutineScope

import timber.log.Timber

class SlavePlaybackMessengerImpl(
    private val webrtcMonitoringRepository: WebrtcMonitoringRepositoryApi,
    private val callback: SlavePlaybackMessengerCallback,
    private val gson: Gson
) : SlavePlaybackMessengerApi {

    private var coroutineScope: CoroutineScope? = null
    /**
     * Holds the devices that have sent an AVAILABLE_SEGMENTS request. Because it is a set,
     * repeated requests add no duplicates. Nothing in this class removes entries.
     */
    private val connectedDeviceIds = mutableSetOf<String>()

    override fun sendBytes(bytes: List<Byte>, deviceId: String?) {
        Timber.d("SlavePlaybackMessengerImpl sendMessage: $bytes")
        // With a null deviceId the bytes go to every device in connectedDeviceIds. If no device
        // has asked for segments yet, nothing is sent.
        if(deviceId != null){
            webrtcMonitoringRepository.sendMessage(deviceId, bytes.toByteArray())
        } else {
            connectedDeviceIds.forEach {
                webrtcMonitoringRepository.sendMessage(it, bytes.toByteArray())
            }
        }
    }

    override fun sendResponse(playbackResponse: PlaybackResponse, deviceId: String?) {
        // The response is serialized once, and each target gets its own UTF-8 byte array from
        // String.toByteArray.
        val message = gson.toJson(playbackResponse)

        Timber.d("SlavePlaybackMessengerImpl sendMessage: $message")
        if(deviceId != null){
            webrtcMonitoringRepository.sendMessage(deviceId, message.toByteArray())
        } else {
            connectedDeviceIds.forEach {
                webrtcMonitoringRepository.sendMessage(it, message.toByteArray())
            }
        }


    }

    fun setCoroutineScope(coroutineScope: CoroutineScope) {
        this.coroutineScope = coroutineScope
    }

    fun onMessageReceived(message: ByteArray, fromDeviceId: String) {
        // decodeToString reads UTF-8, which matches the encoding that sendResponse uses for
        // outgoing JSON.
        val content = message.decodeToString()

        Timber.d("SlavePlaybackMessengerImpl messageReceived: $content")
        // Malformed JSON and failed data conversions are caught below and only logged, so one bad
        // message does not stop later ones from being handled.
        try {
            val request = gson.fromJson(content, PlaybackRequest::class.java)
            // requestType is compared with each enum's value string. An unknown type matches no
            // branch and is dropped without a log entry.
            when (request.requestType) {
                PlaybackRequestType.AVAILABLE_SEGMENTS.value -> {
                    connectedDeviceIds.add(fromDeviceId)
                    callback.onAvailableSegments(request.requestId, fromDeviceId)
                }

                PlaybackRequestType.PREVIEW.value -> {
                    // The generic data payload is converted to the type this request expects. A
                    // missing data field skips the callback without any reply.
                    val data = request.data?.decode(gson, PlaybackRequestData.Preview::class.java)
                    if (data != null) {
                        callback.onPreview(request.requestId, data.uuid, fromDeviceId)
                    }
                }

                PlaybackRequestType.PLAY.value -> {
                    val data = request.data?.decode(gson, PlaybackRequestData.PlayData::class.java)
                    if (data != null) {
                        callback.onPlay(request.requestId, data.uuid, data.percentage, fromDeviceId)
                    }
                }

                PlaybackRequestType.DOWNLOAD.value -> {
                    val data = request.data?.decode(gson, PlaybackRequestData.Download::class.java)
                    if (data != null) {
                        callback.onDownload(request.requestId, data.uuid, fromDeviceId)
                    }
                }

                // A cancel request carries no data, so the callback is invoked without a request
                // id or device.
                PlaybackRequestType.CANCEL_DOWNLOAD.value -> {
                    callback.onCancelDownload()
                }

                PlaybackRequestType.DELETE.value -> {
                    val data = request.data?.decode(gson, PlaybackRequestData.Delete::class.java)
                    if (data != null) {
                        callback.onDelete(request.requestId, data.uuid, fromDeviceId)
                    }
                }
            }
        } catch (e: Exception) {
            Timber.d("SlavePlaybackMessengerImpl messageReceived error:$e")
        }
    }
}
