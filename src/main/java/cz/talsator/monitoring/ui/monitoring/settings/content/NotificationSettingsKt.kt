/*
 * Renders the notifications section of the monitor settings screen: a heading followed by a card
 * of five toggle rows. Each row's state comes from data.notificationsData and its change callback
 * from actions.notificationsActions, while every row sends clicks to actions.showPremiumDialog.
 * The heading reports its layout coordinates to actions.notificationsPositioned whenever it is
 * positioned.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import app.monitor.MonitorSettingsData
import app.theme.Spacing

/**
 * Declared on ColumnScope so the heading and the card are placed, in this order, into the caller's
 * Column.
 */
@Composable
fun ColumnScope.Notifications(
    data: MonitorSettingsData,
    actions: MonitorSettingsActions,
) {
    val notifications = data.notificationsData
    val notificationsActions = actions.notificationsActions

    // onGloballyPositioned runs after layout whenever the heading's global position may have
    // changed, so notificationsPositioned can be called many times, not just once.
    Text(
        text = stringResource(id = R.string.general_setting_notifications),
        modifier = Modifier
            .padding(top = Spacing.spacing28)
            .onGloballyPositioned { coordinates: LayoutCoordinates ->
                actions.notificationsPositioned(coordinates)
            },
        style = titleStyle,
    )

    // The card sits Spacing.spacing10 below the heading and spans the full width. Its rows are
    // stacked in the order they are written here.
    Column(
        modifier = Modifier
            .padding(top = Spacing.spacing10)
            .fillMaxWidth()
            .cardBackground(),
    ) {
        // In this row and the other rows that pass a label, isSwitch follows data.hasPremium while
        // enabled stays true.
        settingItem(
            title = stringResource(id = R.string.notification_disconnect_from_charger),
            checked = notifications.disconnectFromCharging,
            isSwitch = data.hasPremium,
            enabled = true,
            label = "freemium_disconnect_charging",
            onClick = actions.showPremiumDialog,
            onChange = notificationsActions.disconnectFromCharging,
        )
        settingItem(
            title = stringResource(id = R.string.notification_low_battery_level),
            checked = notifications.lowBatteryLevel,
            isSwitch = data.hasPremium,
            enabled = true,
            label = "freemium_notification_low_battery",
            onClick = actions.showPremiumDialog,
            onChange = notificationsActions.lowBatteryLevel,
        )
        // Unlike the premium-gated rows, the noise row passes isSwitch as true regardless of
        // premium and sets no label, so settingItem's default label applies. The row is disabled
        // while data.runAlleTor is true.
        settingItem(
            title = stringResource(id = R.string.notification_noise),
            checked = notifications.noiseLevelExceeded,
            isSwitch = true,
            enabled = !data.runAlleTor,
            onClick = actions.showPremiumDialog,
            onChange = notificationsActions.noiseLevelExceeded,
        )
        settingItem(
            title = stringResource(id = R.string.notification_disconnect_from_monitoring),
            checked = notifications.disconnectFromMonitoring,
            isSwitch = data.hasPremium,
            enabled = true,
            label = "freemium_disconnect_monitoring",
            onClick = actions.showPremiumDialog,
            onChange = notificationsActions.disconnectFromMonitoring,
        )
        // Like the noise row, whether this counts as freemium depends on runAlleTor; the
        // remaining rows always pass isFreemium as true.
        settingItem(
            title = stringResource(id = R.string.notification_when_motion_will_be_detected),
            checked = notifications.motionDetected,
            isSwitch = data.hasPremium,
            enabled = !data.runAlleTor,
            label = "freemium_motion_detected",
            onClick = actions.showPremiumDialog,
            onChange = notificationsActions.motionDetected,
        )
    }
}
