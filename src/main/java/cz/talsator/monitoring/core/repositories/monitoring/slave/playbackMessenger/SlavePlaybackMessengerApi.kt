/*
 * Outbound side of playback messaging, sending a response object or raw bytes; in
 * SlavePlaybackMessengerImpl a null deviceId broadcasts.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave.playbackMessenger

import cz.talsator.monitoring.messenger.models.playback.response.PlaybackResponse

interface SlavePlaybackMessengerApi {

    fun sendResponse(playbackResponse: PlaybackResponse, deviceId: String?)

    fun sendBytes(bytes: List<Byte>, deviceId: String?)

}
