/*
 * Renders the audio-analysis block of the monitor settings screen: a title and a rounded card
 * holding one switch, emitted only when the data asks for it. Values come in through
 * MonitorSettingsData and every event goes out through MonitorSettingsActions, so the composable
 * keeps no state of its own. The title also hands its layout coordinates to the actions whenever
 * its position on screen changes.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing28
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsData

/**
 * Declared on ColumnScope, so it can only be placed inside a Column.
 */
@Composable
fun ColumnScope.AudioAnalysis(
    data: MonitorSettingsData,
    actions: MonitorSettingsActions
) {
    // When false, nothing is emitted, including the top spacing.
    if (data.showAudioAnalysis) {
        Text(
            text = stringResource(id = R.string.audio_analysis_detection_title),
            modifier = Modifier
                .padding(top = spacing28)
                .onGloballyPositioned { coordinates ->
                    actions.onAudioAnalysisPositioned(coordinates)
                },
            style = titleStyle
        )
        Column(
            modifier = Modifier
                .padding(top = spacing10)
                .fillMaxWidth()
                .roundedBackground()
        ) {
            // The switch shows data.audioAnalysis. Toggles go to the shared onSwitchCheckedChange,
            // and onAudioAnalysisFinished is passed through as finished.
            monitoringSwitch(
                isChecked = data.audioAnalysis,
                text = stringResource(id = R.string.audio_analysis_switch_on_off),
                description = null,
                isEnabled = true,
                canBeChanged = true,
                onCheckedChangeListener = actions.onSwitchCheckedChange,
                finished = actions.onAudioAnalysisFinished
            )
        }
    }
}
