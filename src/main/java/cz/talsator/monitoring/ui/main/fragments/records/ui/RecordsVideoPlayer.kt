/*
 * Shows an ExoPlayer in Compose through a PlayerView, with the built-in controls hidden and taps
 * toggling play and pause. The player is built once, wired to an ExoPlayerListener for duration,
 * playing-state and position callbacks, handed to the caller, and released when the composable
 * leaves the composition.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import android.content.Context
import android.widget.FrameLayout
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

@Composable
fun RecordsVideoPlayer(
    modifier: Modifier,
    onPlayerCreated: (ExoPlayer) -> Unit,
    onDurationObtained: (Long) -> Unit,
    onPlayingStateChanged: (Boolean) -> Unit,
    onPositionUpdated: (Double) -> Unit
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // remember keeps one player across recompositions, so the listener holds the callbacks from
    // the first composition only.
    val exoPlayer = remember {
        ExoPlayer.Builder(context).build().apply {
            // Ready media does not start by itself; playback begins only through play(), for
            // example from a tap.
            playWhenReady = false
            addListener(
                ExoPlayerListener(
                    onDurationObtained,
                    this,
                    onPlayingStateChanged,
                    scope,
                    onPositionUpdated
                )
            )
        }
    }

    // Runs on every recomposition, so the caller can receive the same player more than once.
    onPlayerCreated(exoPlayer)

    AndroidView(
        modifier = modifier
            .fillMaxSize()
            .background(Color.Black),
        factory = {
            createPlayerView(context, exoPlayer, onPlayingStateChanged)
        }
    )

    // The Unit key ties the release to leaving the composition, not to recomposition.
    DisposableEffect(Unit) {
        onDispose {
            exoPlayer.release()
        }
    }
}

private fun createPlayerView(
    context: Context,
    exoPlayer: ExoPlayer,
    onPlayingStateChanged: (Boolean) -> Unit,
): PlayerView {
    return PlayerView(context).apply {
        player = exoPlayer
        // Hides the default controls; the click listener below is the only playback control.
        useController = false
        FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        setOnClickListener {
            player?.togglePlayPause(onPlayingStateChanged)
        }
    }
}

// Extension function to toggle play/pause; reports the state after toggling
fun Player.togglePlayPause(onPlayingStateChanged: (Boolean) -> Unit) {
    // Example: while playing, pauses and reports false.
    val newState = !isPlaying
    if (!newState) {
        pause()
    } else {
        play()
    }
    // Reports the requested state directly, separately from the listener's callbacks.
    onPlayingStateChanged(newState)
}
