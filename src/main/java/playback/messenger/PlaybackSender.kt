/*
 * Sends raw bytes or a playback response, addressed to a device id or none.
 */
package playback.messenger

import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse

interface PlaybackSender {
    fun sendBytes(bytes: List<Byte>, deviceId: String?)
    fun sendResponse(playbackResponse: PlaybackResponse, deviceId: String?)
}
