/*
 * Builds the IP camera section of the monitor settings screen inside a Column, shown only when
 * data.showIpCamera is true. A card holds a setting item bound to data.ipCamera. While that flag
 * is on, the card also shows an info line formatted with the camera URL.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import app.monitor.MonitorSettingsData
import app.theme.Spacing

@Composable
fun ColumnScope.IpCamera(data: MonitorSettingsData, actions: MonitorSettingsActions) {
    if (data.showIpCamera) {
        Text(
            text = stringResource(id = R.string.settings_ip_camera),
            modifier = Modifier.padding(top = Spacing.spacing28),
            style = titleStyle,
        )
        Column(
            modifier = Modifier.padding(top = Spacing.spacing10).fillMaxWidth().cardBackground(),
        ) {
            // settingItem receives hasPremium as isSwitch, and it decides whether onClick or
            // onChange fires.
            settingItem(
                title = stringResource(id = R.string.enable_ip_camera),
                label = "freemium_ip_camera",
                checked = data.ipCamera,
                isSwitch = data.hasPremium,
                enabled = true,
                onClick = actions.showPremiumDialog,
                onChange = actions.ipCameraUpdated,
            )
            if (data.ipCamera) {
                Text(
                    text = stringResource(id = R.string.ip_camera_info, data.ipCameraUrl ?: ""),
                    modifier = Modifier.padding(Spacing.spacing16),
                    color = Colors.primaryColor,
                )
            }
        }
    }
}
