/*
 * Forwards the video playback flag and path to slave monitoring, doing nothing if slaveMonitoring
 * is null.
 */
package cz.talsator.monitoring.ui.monitoring.slave

private class VideoPlaybackControlCoroutine(
    private val service: SlaveService,
    private val enabled: Boolean,
    private val path: String
) {

    suspend operator fun invoke() {
        service.slaveMonitoring?.updateVideoPlayback(enabled, path)
    }

}
