/*
 * Bridges a WebRTC monitoring repository and a PlaybackCallback. Incoming bytes are parsed as a
 * JSON PlaybackRequest and dispatched by request type to the callback. Outgoing raw bytes or
 * Gson-serialized responses go to one device or, with a null id, to every remembered device. A
 * device is remembered only after it sends an available-segments request, so broadcasts before any
 * such request reach nobody.
 */
package playback.messenger

import com.google.gson.Gson

import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequest
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestData
import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequestType
import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse

import app.util2.decode

import kotlinx.coroutines.CoroutineScope

import cz.talsator.monitoring.core.repositories.monitoring.webrtc.WebrtcMonitoringRepositoryApi

import timber.log.Timber

class SlavePlaybackMessengerImpl constructor(
    private val webrtcMonitoringRepository: WebrtcMonitoringRepositoryApi,
    private val callback: PlaybackCallback,
    private val gson: Gson
) : PlaybackSender {

    /**
     * Grows on available-segments requests and is never pruned here; because it is a set, a device
     * that asks repeatedly is stored once.
     */
    private val connectedDeviceIds = mutableSetOf<String>()
    private var coroutineScope: CoroutineScope? = null

    /**
     * A null device id broadcasts, copying the list into an array for each recipient.
     */
    override fun sendBytes(bytes: List<Byte>, deviceId: String?) {
        Timber.d("SlavePlaybackMessengerImpl sendMessage: ${bytes}")
        if (deviceId != null) {
            webrtcMonitoringRepository.sendMessage(deviceId, bytes.toByteArray())
        } else {
            connectedDeviceIds.forEach {
                webrtcMonitoringRepository.sendMessage(it, bytes.toByteArray())
            }
        }
    }
    override fun sendResponse(playbackResponse: PlaybackResponse, deviceId: String?) {
        // Serialized once, then encoded as UTF-8 bytes per recipient, matching the UTF-8 decoding
        // on the receive side.
        val message = gson.toJson(playbackResponse)
        Timber.d("SlavePlaybackMessengerImpl sendMessage: $message")
        if (deviceId != null) {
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

    /**
     * Any exception while parsing or dispatching is logged and swallowed, so a malformed message
     * fires no callback.
     */
    fun onMessageReceived(message: ByteArray, fromDeviceId: String) {
        try {
            val messageStr = String(message)
            Timber.d("SlavePlaybackMessengerImpl messageReceived: $messageStr")
            val playbackRequest = gson.fromJson(messageStr, PlaybackRequest::class.java)

            // Matched against each type's value; an unknown type falls through every branch and is
            // ignored.
            when (playbackRequest.requestType) {
                (PlaybackRequestType.AVAILABLE_SEGMENTS.value) -> {
                    // The only place a device is registered for broadcasts.
                    connectedDeviceIds.add(fromDeviceId)
                    callback.onAvailableSegments(playbackRequest.requestId, fromDeviceId)
                }
                (PlaybackRequestType.PREVIEW.value) -> {
                    // Absent data, or a decode that yields null, drops the request without a
                    // callback; the play, download and delete branches behave the same way.
                    playbackRequest.data?.let {
                        it.decode(gson, PlaybackRequestData.Preview::class.java)?.let { previewData ->
                            callback.onPreview(playbackRequest.requestId, previewData.uuid, fromDeviceId)
                        }
                    }
                }
                (PlaybackRequestType.PLAY.value) -> {
                    playbackRequest.data?.let {
                        it.decode(gson, PlaybackRequestData.PlayData::class.java)?.let { playData ->
                            callback.onPlay(playbackRequest.requestId, playData.uuid, playData.percentage, fromDeviceId)
                        }
                    }
                }
                (PlaybackRequestType.DOWNLOAD.value) -> {
                    playbackRequest.data?.let {
                        it.decode(gson, PlaybackRequestData.Download::class.java)?.let { downloadData ->
                            callback.onDownload(playbackRequest.requestId, downloadData.uuid, fromDeviceId)
                        }
                    }
                }
                (PlaybackRequestType.CANCEL_DOWNLOAD.value) -> {
                    // Carries no data, request id or device, so it reaches the callback
                    // unconditionally.
                    callback.onCancelDownload()
                }
                (PlaybackRequestType.DELETE.value) -> {
                    playbackRequest.data?.let {
                        it.decode(gson, PlaybackRequestData.Delete::class.java)?.let { deleteData ->
                            callback.onDelete(playbackRequest.requestId, deleteData.uuid, fromDeviceId)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.d("SlavePlaybackMessengerImpl messageReceived error:$e")
        }
    }
}
