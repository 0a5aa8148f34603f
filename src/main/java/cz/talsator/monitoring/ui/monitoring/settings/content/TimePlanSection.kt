/*
 * Builds the time-plan block of the monitor settings screen as a ColumnScope extension, so the
 * caller's Column stacks a title above a card. The card holds a toggle item bound to
 * data.runAlleTor, a row that opens the time-plan settings, and a small gray note. data.hasPremium
 * decides two things: whether the item is shown as a switch, and whether the row opens settings or
 * the premium dialog. Both the item and the row use the same "freemium_timeplan" label.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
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
import androidx.compose.ui.unit.sp
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import app.monitor.MonitorSettingsData
import app.theme.AccentGray
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing28

@Composable
fun ColumnScope.TimePlan(data: MonitorSettingsData, actions: MonitorSettingsActions) {
    Text(
        stringResource(R.string.time_plan_title),
        modifier = Modifier.padding(top = spacing28),
        style = titleStyle
    )
    Column(
        modifier = Modifier
            .padding(top = spacing10)
            .cardBackground(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // isSwitch follows premium status and enabled follows data.hasAlleTor, so the two flags
        // vary independently. Taps go to showPremiumDialog and changes of the checked state go to
        // runAlleTorUpdated.
        settingItem(
            title = stringResource(R.string.time_plan_run),
            subtitle = null,
            checked = data.runAlleTor,
            isSwitch = data.hasPremium,
            enabled = data.hasAlleTor,
            label = "freemium_timeplan",
            onClick = actions.showPremiumDialog,
            onChange = actions.runAlleTorUpdated
        )
        // padding comes before clickable, so only the content inside the spacing16 inset responds
        // to taps, not the padded border.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(spacing16)
                .clickable {
                    // Users without premium get the premium dialog with the item's label and a
                    // null second argument instead of the settings screen.
                    if (data.hasPremium) actions.timePlanSettingsClicked()
                    else actions.showPremiumDialog("freemium_timeplan", null)
                }
        ) {
            // weight(1f) gives the text all the width left over, which pushes the arrow icon to
            // the row's right edge.
            Text(
                text = stringResource(R.string.time_plan_create),
                modifier = Modifier.weight(1f),
                color = Colors.primaryColor
            )
            Icon(
                painter = painterResource(R.drawable.ic_keyboard_arrow_right),
                contentDescription = null,
                tint = Colors.primaryColor
            )
        }
        Text(
            stringResource(R.string.time_plan_description),
            modifier = Modifier.padding(spacing16),
            color = AccentGray,
            fontSize = 12.sp
        )
    }
}
