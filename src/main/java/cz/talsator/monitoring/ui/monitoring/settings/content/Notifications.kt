/*
 * Renders the notifications section of the monitor settings screen into the caller's Column: a
 * title followed by a rounded card of five toggle rows. All state shown comes from
 * data.notificationsData, and every callback comes from actions, so the composable keeps no state
 * of its own and redraws from whatever the caller passes in. Each row hands monitoringSwitch both
 * its matching notificationsActions callback and the shared actions.onShowFreemiumDialog.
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

@Composable
fun ColumnScope.Notifications(
    data: MonitorSettingsData,
    actions: MonitorSettingsActions,
) {
    // Read once so that all five rows below take their checked state and callbacks from the same
    // two sub-objects.
    val notificationsData = data.notificationsData
    val notificationsActions = actions.notificationsActions

    // The title reports its layout coordinates to notificationsPositionListener each time its
    // global position changes, so the caller can learn where this section sits on screen.
    Text(
        modifier =
            Modifier
                .padding(top = spacing28)
                .onGloballyPositioned { actions.notificationsPositionListener.onPositioned(it) },
        text = stringResource(R.string.notifications_title),
        style = titleStyle,
    )

    Column(
        modifier =
            Modifier
                .padding(top = spacing10)
                .fillMaxWidth()
                .roundedBackground(),
    ) {
        // premiumFreemium passes a feature key string to monitoringSwitch next to
        // onShowFreemiumDialog. Each row that passes one uses a distinct string.
        monitoringSwitch(
            title = stringResource(R.string.monitor_settings_switch_battery_charging_clone),
            subtitle = null,
            checked = notificationsData.disconnectFromCharging,
            enabled = true,
            work = true,
            premiumFreemium = "freemium_disconnect_charging",
            onChange = actions.onShowFreemiumDialog,
            onRequestedFeatureActive = notificationsActions.onDisconnectFromChargingChange,
        )

        monitoringSwitch(
            title = stringResource(R.string.monitor_settings_switch_battery_low_level_clone),
            subtitle = null,
            checked = notificationsData.lowBatteryLevel,
            enabled = true,
            work = true,
            premiumFreemium = "freemium_notification_low_battery",
            onChange = actions.onShowFreemiumDialog,
            onRequestedFeatureActive = notificationsActions.onLowBatteryLevelChange,
        )

        // work here is !data.runAlleTor, not true, so turning time plans on sets it to false.
        // This row passes no premiumFreemium key, so the default that monitoringSwitch declares
        // for that parameter applies.
        monitoringSwitch(
            title = stringResource(R.string.monitor_settings_switch_noisy_level_clone),
            subtitle = null,
            checked = notificationsData.noiseLevelExceeded,
            enabled = true,
            work = !data.runAlleTor,
            onChange = actions.onShowFreemiumDialog,
            onRequestedFeatureActive = notificationsActions.onNoiseLevelExceededChange,
        )

        monitoringSwitch(
            title = stringResource(R.string.monitor_settings_switch_disconnected_clone),
            subtitle = null,
            checked = notificationsData.disconnectFromMonitoring,
            enabled = true,
            work = true,
            premiumFreemium = "freemium_disconnect_monitoring",
            onChange = actions.onShowFreemiumDialog,
            onRequestedFeatureActive = notificationsActions.onDisconnectFromMonitoringChange,
        )

        // This row has the same time plan coupling as the noise row: when data.runAlleTor is
        // true, work is false here too.
        monitoringSwitch(
            title = stringResource(R.string.monitorNotificationSettingsSwitchMotionDetected),
            subtitle = null,
            checked = notificationsData.motionDetected,
            enabled = true,
            work = !data.runAlleTor,
            premiumFreemium = "freemium_motion_detected",
            onChange = actions.onShowFreemiumDialog,
            onRequestedFeatureActive = notificationsActions.onMotionDetectedChange,
        )
    }
}
