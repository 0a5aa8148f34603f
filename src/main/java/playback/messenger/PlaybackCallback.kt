/*
 * Receives decoded playback requests from remote devices. Methods take the request id, segment
 * uuid and sending device as applicable, and cancel-download takes nothing.
 */
package playback.messenger

interface PlaybackCallback {
    fun onAvailableSegments(requestId: String, deviceId: String)
    fun onPreview(requestId: String, segmentUuid: String, deviceId: String)
    fun onPlay(requestId: String, segmentUuid: String, percentage: Double, deviceId: String)
    fun onDownload(requestId: String, segmentUuid: String, deviceId: String)
    fun onCancelDownload()
    fun onDelete(requestId: String, segmentUuid: String, deviceId: String)
}
