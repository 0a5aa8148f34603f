/*
 * Contract for sending playback requests to a device and receiving its replies as raw bytes.
 */
package app.messenger2

import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequest

interface PlaybackMessenger {
    fun onMessageReceived(message: ByteArray, fromDeviceId: String)
    fun sendPlaybackRequest(playbackRequest: PlaybackRequest, deviceId: String)
}
