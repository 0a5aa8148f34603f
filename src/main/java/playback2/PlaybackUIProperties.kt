/*
 * Bundles the colors, the center-line resource and the live-button and deleting-in flags that
 * style the playback screen.
 */
package playback2

import androidx.annotation.DrawableRes
import androidx.compose.ui.graphics.Color

data class PlaybackUIProperties(
    val textColor: Color,
    val backgroundColor: Color,
    val activeArrowColor: Color,
    val arrowBackground: Color,
    @DrawableRes val centerLine: Int,
    val showLiveButton: Boolean,
    val showDeletingIn: Boolean,
    val liveButtonClickedEvent: String? = null,
)
