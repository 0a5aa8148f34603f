/*
 * Receives the playback requests that SlavePlaybackMessengerImpl decodes from peer messages. Each
 * carries the request id and sender device id for addressing the reply, except onCancelDownload,
 * which carries neither.
 */
package cz.talsator.monitoring.core.repositories.monitoring.slave.playbackMessenger

interface SlavePlaybackMessengerCallback {

    fun onAvailableSegments(requestId: String, deviceId: String)

    fun onPreview(requestId: String, segmentUuid: String, deviceId: String)

    fun onPlay(requestId: String, segmentUuid: String, percentage: Double, deviceId: String)

    fun onDownload(requestId: String, segmentUuid: String, deviceId: String)

    fun onCancelDownload()

    fun onDelete(requestId: String, segmentUuid: String, deviceId: String)
}
