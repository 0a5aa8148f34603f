/*
 * Embeds the view-based VolumeSlider in Compose through AndroidView and styles it as a rounded
 * card. It passes slider events and the card's screen position to the settings actions and sends
 * data's threshold and noise level back into the view.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.viewinterop.AndroidView
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsData
import cz.talsator.monitoring.ui.views.VolumeSlider

@Composable
fun VolumeSlider(
    actions: MonitorSettingsActions,
    data: MonitorSettingsData,
    backFocusRequester: FocusRequester,
) {

    // factory runs once, when the view is created, so the listeners are attached only once. update
    // runs on first composition and again on recomposition with new data, pushing the threshold
    // and noise level into the existing view. focusable(false) and the non-merging empty semantics
    // block stop the Compose wrapper from taking focus or merging descendants.
    AndroidView(
        modifier =
            Modifier
                .padding(top = spacing10)
                .fillMaxWidth()
                .roundedBackground()
                .padding(spacing16)
                .onGloballyPositioned { actions.sliderPositioned(it) }
                .focusable(false)
                .semantics(mergeDescendants = false) {},
        factory = {
            VolumeSlider(it).apply {
                setListeners(actions.onThresholdChanged, actions.onThresholdSet)
                // When focus moves up out of the slider, it goes to backFocusRequester. That
                // requester must already be attached to a composable when this fires, or
                // requestFocus throws.
                setFocusUpListener { backFocusRequester.requestFocus() }
            }
        },
        update = {
            it.setVolumeThreshold(data.volumeThreshold)
            it.setNoiseLevel(data.volumeNoiseLevel)
        },
    )
}
