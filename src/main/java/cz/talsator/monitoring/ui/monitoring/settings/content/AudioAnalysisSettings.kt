/*
 * Builds the sound-analysis section of the monitor settings screen as a ColumnScope extension, so
 * it can only be placed inside a Column. Its title reports its layout coordinates to
 * actions.notificationsPositioned. A card below it holds one setting item bound to
 * data.audioAnalysis, with data.hasPremium passed as isSwitch together with both the
 * premium-dialog click handler and the change handler.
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
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import app.monitor.MonitorSettingsData
import app.theme.Spacing

@Composable
fun ColumnScope.AudioAnalysis(data: MonitorSettingsData, actions: MonitorSettingsActions) {
    if (data.showAudioAnalysis) {
        Text(
            text = stringResource(id = R.string.monitoring_sounds),
            modifier = Modifier.padding(top = Spacing.spacing28)
                .onGloballyPositioned {
                    actions.notificationsPositioned(it)
                },
            style = titleStyle,
        )
        Column(
            modifier = Modifier.padding(top = Spacing.spacing10).fillMaxWidth().cardBackground(),
        ) {
            settingItem(
                title = stringResource(id = R.string.monitoring_enable_sound_analysis),
                checked = data.audioAnalysis,
                isSwitch = data.hasPremium,
                enabled = true,
                onClick = actions.showPremiumDialog,
                onChange = actions.audioAnalysisUpdated,
            )
        }
    }
}
