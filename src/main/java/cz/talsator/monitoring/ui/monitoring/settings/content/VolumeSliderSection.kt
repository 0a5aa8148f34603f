/*
 * Embeds the VolumeSlider view in Compose and keeps it in step with the settings data. The factory
 * creates the view once and attaches the threshold listeners. update then pushes
 * data.volumeThreshold and data.volumeNoiseLevel into the view on recompositions.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.viewinterop.AndroidView
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import cz.talsator.monitoring.ui.views.VolumeSlider
import app.monitor.MonitorSettingsData
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16

@Composable
fun VolumeSlider(actions: MonitorSettingsActions, data: MonitorSettingsData) {
    // The top padding sits outside the card background and spacing16 inside it. sliderPositioned
    // receives coordinates measured after all of these modifiers.
    AndroidView(
        factory = { context ->
            VolumeSlider(context).apply {
                // The listeners are set only here, so they stay bound to the actions passed when
                // the view was first created.
                setThresholdListeners(actions.onThresholdChanged, actions.onThresholdSet)
            }
        },
        modifier = Modifier
            .padding(top = spacing10)
            .fillMaxWidth()
            .cardBackground()
            .padding(spacing16)
            .onGloballyPositioned { coordinates ->
                actions.sliderPositioned(coordinates)
            },
        update = {
            it.setThreshold(data.volumeThreshold)
            it.setNoiseLevel(data.volumeNoiseLevel)
        }
    )
}
