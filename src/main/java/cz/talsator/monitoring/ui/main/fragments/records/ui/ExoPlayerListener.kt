/*
 * Bridges ExoPlayer events to callbacks. It reports the duration once the player is ready and
 * reports a stopped state when playback ends. While playing, it polls the position about every
 * half second and reports it in seconds.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class ExoPlayerListener(
    private val onDurationObtained: (Long) -> Unit,
    private val player: ExoPlayer,
    private val onPlayingStateChanged: (Boolean) -> Unit,
    private val scope: CoroutineScope,
    private val onPositionUpdated: (Double) -> Unit
) : Player.Listener {

    /**
     * The running polling coroutine, kept so that a restart can cancel it first; null before the
     * first start.
     */
    private var pollingJob: Job? = null

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                onDurationObtained(player.duration)
            }
            Player.STATE_ENDED -> {
                // Handle video completion
                onPlayingStateChanged(false)
            }
        }
    }

    // Start polling for position updates
    fun startPositionPolling() {
        pollingJob?.cancel()
        if (player.isPlaying) {
            pollingJob = scope.launch {
                delay(500L)
                if (player.isPlaying) {
                    // Converts milliseconds to seconds, so 2500 ms becomes 2.5.
                    val currentTime = player.currentPosition / 1000.0
                    onPositionUpdated(currentTime)
                    startPositionPolling() // Continue polling
                }
            }
        }
    }

    /**
     * Runs on both play and pause; on pause the old job is cancelled and no new one is launched,
     * so position updates stop.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        startPositionPolling()
    }
}
