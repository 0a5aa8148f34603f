/*
 * Draws the motion detection section: a title, then a rounded card of switches that grows as
 * options are turned on. The main switch is always shown. The recording switch, the optional siren
 * switch and the intensity picker appear only while data.motionDetection is true, and the siren
 * also needs motionDetectionAlarmVisible. Every switch is disabled while data.runAlleTor is
 * true. Each switch forwards changes and freemium dialog requests to the matching
 * MonitorSettingsActions callback.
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

import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.billing.dialogs.models.FreemiumDialogType
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing28
import cz.talsator.monitoring.ui.monitoring.settings.MotionDetectionIntensitySettings
import cz.talsator.monitoring.ui.monitoring.settings.content.monitoringSwitch
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsData

@Composable
fun MotionDetection(
    data: MonitorSettingsData,
    actions: MonitorSettingsActions,
) {
    Text(
        modifier = Modifier.padding(top = spacing28),
        text = stringResource(id = R.string.motion_detection_title),
        style = getTitleStyle()
    )
    // padding sits before roundedBackground, so the top gap stays outside the clipped, coloured
    // card.
    Column(
        modifier = Modifier
            .padding(top = spacing10)
            .roundedBackground(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Master toggle. Each switch passes its own ads trigger key and FreemiumDialogType, so a
        // freemium dialog raised from it carries its source, while all switches share the single
        // onFreemiumDialog callback.
        monitoringSwitch(
            title = stringResource(id = R.string.motion_detection_switch_on_off),
            subtitle = null,
            isChecked = data.motionDetection,
            enabled = !data.runAlleTor,
            billingAbilities = true,
            adsTriggerKey = "freemium_motion_detection",
            dialogType = FreemiumDialogType.MOTION_DETECTION,
            onFreemiumDialog = actions.onFreemiumDialog,
            onCheckedChange = actions.onMotionDetectionChange
        )

        // Dependent controls are composed only while motion detection is on. Turning it off
        // removes them from the tree rather than disabling them.
        if (data.motionDetection) {
            monitoringSwitch(
                title = stringResource(id = R.string.motion_detection_videos_switch_text),
                subtitle = null,
                isChecked = data.motionDetectionRecord,
                enabled = !data.runAlleTor,
                billingAbilities = true,
                adsTriggerKey = "freemium_motion_detection_record",
                dialogType = FreemiumDialogType.RECORDS,
                onFreemiumDialog = actions.onFreemiumDialog,
                onCheckedChange = actions.onRecordingChange
            )

            // The siren switch needs both motion detection on and motionDetectionAlarmVisible.
            // With motionDetection true and this flag false, only the recording switch and the
            // intensity picker show.
            if (data.motionDetectionAlarmVisible) {
                monitoringSwitch(
                    title = stringResource(id = R.string.siren_motion_switch),
                    subtitle = null,
                    isChecked = data.motionDetectionAlarm,
                    enabled = !data.runAlleTor,
                    billingAbilities = true,
                    adsTriggerKey = "freemium_motion_detection_siren",
                    dialogType = FreemiumDialogType.ALARM,
                    onFreemiumDialog = actions.onFreemiumDialog,
                    onCheckedChange = actions.onSirenChange
                )
            }

            // The intensity picker gets no enabled argument here, so unlike the switches above it
            // is not locked by runAlleTor.
            MotionDetectionIntensitySettings(
                motionDetectionIntensity = data.motionDetectionIntensity,
                onIntensityChange = actions.onIntensityChange
            )
        }
    }
}
