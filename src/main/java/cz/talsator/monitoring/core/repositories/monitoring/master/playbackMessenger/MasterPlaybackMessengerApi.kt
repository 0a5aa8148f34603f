/*
 * Contract for sending playback requests to a device and feeding in the raw messages received from
 * it.
 */
package cz.talsator.monitoring.core.repositories.monitoring.master.playbackMessenger

import cz.talsator.monitoring.messenger.models.playback.request.PlaybackRequest

interface MasterPlaybackMessengerApi {
    fun sendPlaybackRequest(playbackRequest: PlaybackRequest, deviceId: String)
    fun onMessageReceived(message: ByteArray, fromDeviceId: String)
}
