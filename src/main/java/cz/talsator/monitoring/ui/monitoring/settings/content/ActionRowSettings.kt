/*
 * Renders the optional health-check section of the monitor settings screen: a section title, then
 * one tappable card row with text on the left and a forward-arrow icon on the right. When
 * data.showHealthCheck is false it emits nothing. The title and row are emitted as siblings, so
 * how they stack depends on the caller's layout.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import cz.talsator.monitoring.R
import app.monitor.MonitorSettingsData
import app.theme.Spacing

@Composable
fun ActionRow(
    data: MonitorSettingsData,
    onClick: () -> Unit = {}
) {

    if (data.showHealthCheck) {
        Text(
            text = stringResource(id = R.string.health_check_title),
            modifier = Modifier.padding(top = Spacing.spacing28),
            style = titleStyle,
        )

        // Modifier order matters here. The top padding sits outside the card background, so the
        // gap stays uncoloured. The clickable wraps the inner padding, so the whole card surface
        // takes taps. The default onClick does nothing.
        Row(
            modifier = Modifier.padding(top = Spacing.spacing10).fillMaxWidth()
                .cardBackground()
                .clickable(onClick = onClick)
                .padding(
                    horizontal = Spacing.spacing8,
                    vertical = Spacing.spacing16,
                ),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                text = stringResource(id = R.string.run_health_check_description),
                color = Colors.primaryColor,
                modifier = Modifier.weight(1f),
            )
            Icon(
                painter = painterResource(id = R.drawable.baseline_navigate_next_24),
                contentDescription = null,
                tint = Colors.primaryColor,
            )
        }
    }
}
