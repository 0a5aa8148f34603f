/*
 * Renders the health-check block: a title and a full-width clickable row with a warning-coloured
 * message and an arrow icon, emitted only when data.showHealthCheck is true. Unlike the other
 * sections, it takes a single onClick lambda rather than the actions object. Its default does
 * nothing, so if the caller omits it the row still reacts to touch but has no effect.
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
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing28
import cz.talsator.monitoring.ui.compose.theme.spacing8
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsData

@Composable
fun HealthCheck(
    data: MonitorSettingsData,
    onClick: () -> Unit = {}
) {
    if (data.showHealthCheck) {
        Text(
            text = stringResource(id = R.string.healtcheck_title),
            modifier = Modifier.padding(top = spacing28),
            style = titleStyle
        )
        // Modifier order matters here. The top padding comes before the background, so the gap
        // stays outside the card. The clickable comes before the inner padding, so taps anywhere
        // in the padded card register.
        Row(
            modifier = Modifier
                .padding(top = spacing10)
                .fillMaxWidth()
                .roundedBackground()
                .clickable { onClick() }
                .padding(
                    horizontal = spacing8,
                    vertical = spacing16
                ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text all leftover width, which pushes the icon to the row's
            // end.
            Text(
                text = stringResource(id = R.string.healtcheck_settings_info),
                modifier = Modifier.weight(1f),
                color = warningColor
            )
            // The null contentDescription makes accessibility services skip the icon, and the text
            // beside it carries the meaning.
            Icon(
                painter = painterResource(id = R.drawable.ic_records_section_arrow),
                contentDescription = null,
                tint = warningColor
            )
        }
    }
}
