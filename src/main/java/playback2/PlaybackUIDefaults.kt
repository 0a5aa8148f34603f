/*
 * Provides two preset PlaybackUIProperties. The live set shows the live button and carries a click
 * event name, but hides the deleting-in text. The default set hides the live button, shows
 * deleting-in, has no event name and takes its colors from the records screen.
 */
package playback2

import androidx.compose.ui.graphics.Color
import app.theme.AccentColors
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.main.fragments.records.ui.RecordsUiColors

object PlaybackUIDefaults {
    private val colors = Color
    val liveProperties = PlaybackUIProperties(
        textColor = colors.Blue, backgroundColor = colors.Black.copy(alpha = 0.4f),
        activeArrowColor = colors.Blue, arrowBackground = colors.Black,
        centerLine = R.drawable.ic_eye,
        showLiveButton = true, showDeletingIn = false,
        liveButtonClickedEvent = "playback_live"
    )

    val defaultProperties = PlaybackUIProperties(
        textColor = RecordsUiColors.iconResource, backgroundColor = Color(0x80E9F1F5),
        activeArrowColor = Color.Black, arrowBackground = AccentColors.accentCyan,
        centerLine = RecordsUiColors.colorDivider,
        showLiveButton = false, showDeletingIn = true
    )
}
