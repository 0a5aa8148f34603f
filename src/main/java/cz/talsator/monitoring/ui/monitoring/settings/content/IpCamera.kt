/*
 * Renders the IP-camera block: a title over a rounded card with a switch, plus a URL message shown
 * while the switch is on. The whole block appears only when showIpCamera is true. The switch reads
 * data.ipCamera and reports through the shared onSwitchCheckedChange and onIpCameraFinished
 * callbacks. The message therefore appears or disappears only after the caller updates
 * data.ipCamera and the screen recomposes.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing28
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsData

@Composable
fun ColumnScope.IpCamera(
    data: MonitorSettingsData,
    actions: MonitorSettingsActions
) {
    if (data.showIpCamera) {
        Text(
            text = stringResource(id = R.string.select_video_quality),
            modifier = Modifier.padding(top = spacing28),
            style = titleStyle
        )
        Column(
            modifier = Modifier
                .padding(top = spacing10)
                .fillMaxWidth()
                .roundedBackground()
        ) {
            // Unlike the audio-analysis switch, this one passes the freemiumFeature key
            // "freemium_ip_camera".
            monitoringSwitch(
                isChecked = data.ipCamera,
                text = stringResource(id = R.string.camera_server_switch_text),
                description = null,
                isEnabled = true,
                canBeChanged = true,
                freemiumFeature = "freemium_ip_camera",
                onCheckedChangeListener = actions.onSwitchCheckedChange,
                finished = actions.onIpCameraFinished
            )
            // The message depends only on the switch state, not on whether a URL is known.
            if (data.ipCamera) {
                // orEmpty formats a null ipCameraUrl as an empty string rather than the text null.
                // focusable lets the message take focus during keyboard or D-pad navigation.
                Text(
                    text = stringResource(
                        id = R.string.camera_server_info_text,
                        data.ipCameraUrl.orEmpty()
                    ),
                    modifier = Modifier
                        .padding(all = spacing16)
                        .focusable(),
                    color = warningColor
                )
            }
        }
    }
}
