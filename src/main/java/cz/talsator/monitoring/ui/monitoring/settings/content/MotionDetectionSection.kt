/*
 * Renders the motion section: a header and one rounded card holding up to three setting rows for
 * detection, recording and alarm. The recording and alarm rows exist only while motionDetection is
 * true, and the alarm row also needs motionDetectionAlarmVisible. Every row reports changes
 * through its own update callback in MonitorSettingsActions. All rows share showPremiumDialog as
 * their click handler, with isSwitch following hasPremium.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.monitor.MonitorSettingsData
import app.paywall.DeviceFeature
import app.theme.Spacing
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions

@Composable
internal fun MotionDetectionSection(data: MonitorSettingsData, actions: MonitorSettingsActions) {
    // The top padding of spacing28 separates this header from the section above, matching the
    // spacing of the advanced settings header.
    Text(
        modifier = Modifier.padding(top = Spacing.spacing28),
        text = stringResource(R.string.motion_header),
        style = titleStyle,
    )

    // Padding precedes cardBackground, so the spacing10 gap lies outside the card and is not
    // filled.
    Column(
        modifier = Modifier.padding(top = Spacing.spacing10).cardBackground(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Every toggle in this card is disabled while runAlleTor is true, and each one passes
        // its own DeviceFeature to the premium check.
        settingItem(
            title = stringResource(R.string.motion_delected),
            subtitle = null,
            checked = data.motionDetection,
            isSwitch = data.hasPremium,
            enabled = !data.runAlleTor,
            label = "freemium_motion_detection",
            feature = DeviceFeature.MOTION_DETECTION,
            onClick = actions.showPremiumDialog,
            onChange = actions.updateMotionDetection,
        )

        // Turning motion detection off removes the two dependent rows from composition instead of
        // disabling them; this composable does not reset their values in data.
        if (data.motionDetection) {
            settingItem(
                title = stringResource(R.string.motion_record),
                subtitle = null,
                checked = data.motionDetectionRecord,
                isSwitch = data.hasPremium,
                enabled = !data.runAlleTor,
                label = "freemium_motion_detection_record",
                feature = DeviceFeature.RECORDS,
                onClick = actions.showPremiumDialog,
                onChange = actions.updateMotionDetectionRecord,
            )

            // For example, with motionDetection true and motionDetectionAlarmVisible false the
            // card shows two rows, detection and recording; with both true it shows three.
            if (data.motionDetectionAlarmVisible) {
                settingItem(
                    title = stringResource(R.string.motion_detection_alarm),
                    subtitle = null,
                    checked = data.motionDetectionAlarm,
                    isSwitch = data.hasPremium,
                    enabled = !data.runAlleTor,
                    label = "freemium_motion_detection_siren",
                    onClick = actions.showPremiumDialog,
                    feature = DeviceFeature.ALARM,
                    onChange = actions.updateMotionDetectionAlarm,
                )
            }
        }
    }
}
