/*
 * Renders the time plan section of the monitor settings screen: a title, then a rounded card with
 * the run-time-plans switch, a clickable row that opens time plan settings, and a small note. The
 * switch writes data.runAlleTor through actions.onRunAlleTorChange. The Notifications section
 * reads that same flag to set work on its noise and motion rows, so changing it here affects both
 * sections.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing28
import cz.talsator.monitoring.ui.compose.theme.themeColor8
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsData

@Composable
fun ColumnScope.TimePlan(
    data: MonitorSettingsData,
    actions: MonitorSettingsActions,
) {
    Text(
        modifier =
            Modifier
                .padding(top = spacing28),
        text = stringResource(R.string.time_plan),
        style = titleStyle,
    )

    Column(
        modifier =
            Modifier
                .padding(top = spacing10)
                .roundedBackground(),
    ) {
        // work follows data.timePlanEnabled instead of being fixed to true. The focusable modifier
        // lets this switch take focus.
        monitoringSwitch(
            modifier = Modifier.focusable(),
            title = stringResource(R.string.run_time_plans),
            subtitle = null,
            checked = data.runAlleTor,
            enabled = true,
            work = data.timePlanEnabled,
            premiumFreemium = "freemium_timeplan",
            onChange = actions.onShowFreemiumDialog,
            onRequestedFeatureActive = actions.onRunAlleTorChange,
        )

        // The whole padded row is the click target, not just the label. A click only calls
        // timePlanSettingsNavigator.open() and changes no state here.
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(spacing16)
                    .clickable { actions.timePlanSettingsNavigator.open() },
        ) {
            // weight(1f) gives the label all the width left after the icon, which pushes the arrow
            // to the row's end.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(R.string.time_plan_settings),
                color = warningColor,
            )
            // A null contentDescription marks the arrow as decorative for accessibility services,
            // so the row's text carries its meaning.
            Icon(
                painter = painterResource(R.drawable.ic_arrow_right_white),
                contentDescription = null,
                tint = warningColor,
            )
        }

        // The note is drawn smaller, at 12.sp, and in themeColor8 rather than warningColor, which
        // sets it apart from the clickable row above.
        Text(
            modifier =
                Modifier
                    .padding(spacing16),
            text = stringResource(R.string.motion_based_on_timeplan),
            color = themeColor8,
            fontSize = 12.sp,
        )
    }
}
