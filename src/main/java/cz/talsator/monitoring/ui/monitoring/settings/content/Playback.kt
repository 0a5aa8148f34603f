/*
 * Renders the playback part of the monitor settings from a MonitorSettingsData snapshot and sends
 * user changes back through MonitorSettingsActions callbacks. Nothing is drawn unless
 * playbackVisible is set. When it is shown, a title appears above a constraint layout holding a
 * setting row; only while playback is on does that layout also hold a duration slider, captions,
 * the hour count, a value formatted from the duration, free memory and a closing note. Data moves
 * one way: the slider reports a duration to the actions, and the updated data then sets the slider
 * progress and labels on recomposition.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Divider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import app.extensions.formatFileSize
import app.extensions.formatGigabytes
import app.monitor.MonitorSettingsData
import app.theme.Spacing
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import cz.talsator.monitoring.ui.views.PlaybackSlider

/**
 * Holds no remembered state of its own, so every value shown comes from the data passed in on the
 * current composition.
 */
@Composable
fun Playback(
    data: MonitorSettingsData,
    actions: MonitorSettingsActions
) {
    if (data.playbackVisible) {
        Text(
            modifier = Modifier.padding(top = Spacing.spacing28),
            text = stringResource(id = R.string.settings_playback),
            style = titleStyle
        )

        ConstraintLayout(
            modifier = Modifier
                .padding(top = Spacing.spacing10)
                .fillMaxWidth()
                .cardBackground()
        ) {
            // Destructuring yields one reference per element below; while playback is off, the
            // references for the detail elements are created but never attached to anything.
            val (
                settingItemRef,
                header,
                slider,
                sliderCaption,
                hoursText,
                sizeText,
                unitText,
                freeMemoryText,
                divider,
                footer,
            ) = createRefs()

            // The row gets playback as its checked value and hasPremium as isSwitch, plus both the
            // premium-dialog and update callbacks; which callback fires is decided inside
            // settingItem.
            settingItem(
                modifier = Modifier
                    .constrainAs(settingItemRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    },
                title = stringResource(id = R.string.settings_playback),
                subtitle = null,
                checked = data.playback,
                isSwitch = data.hasPremium,
                enabled = true,
                onClick = actions.showPremiumDialog,
                onChange = actions.updatePlayback,
            )

            // The whole detail block is emitted only while playback is on, so turning it off
            // removes the slider and labels and leaves just the setting row.
            if (data.playback) {
                Text(
                    modifier = Modifier.constrainAs(header) {
                        top.linkTo(settingItemRef.bottom)
                        start.linkTo(parent.start, Spacing.spacing16)
                    },
                    text = stringResource(R.string.settings_playback_length),
                    color = Colors.primaryColor,
                    fontWeight = FontWeight.Bold
                )

                // Hosts a classic Android view: factory runs once to build the slider and attach
                // its listener, while update reruns on each recomposition to push the latest
                // duration into it.
                AndroidView(
                    modifier = Modifier.constrainAs(slider) {
                        top.linkTo(header.bottom)
                        start.linkTo(parent.start, Spacing.spacing8)
                        end.linkTo(parent.end, Spacing.spacing8)
                        width = Dimension.fillToConstraints
                    },
                    factory = { context ->
                        PlaybackSlider(context).apply {
                            // The chosen duration goes straight to the actions without touching
                            // the view here; the slider only reflects it once the new value comes
                            // back through data.playbackDuration in update.
                            setOnDurationSetListener { duration ->
                                actions.playbackDurationUpdated(duration)
                            }
                        }
                    },
                    update = { view ->
                        view.setProgress(progress = data.playbackDuration)
                    }
                )

                Text(
                    modifier = Modifier.constrainAs(sliderCaption) {
                        top.linkTo(slider.bottom)
                        start.linkTo(parent.start, Spacing.spacing16)
                    },
                    text = stringResource(R.string.settings_playback_length_caption),
                    color = Colors.primaryColor,
                )

                // Has no top or start link of its own: it shares sizeText's bottom edge and sits 4
                // to its left, so it follows that label; a duration of 5 shows as "5h".
                Text(
                    modifier = Modifier.constrainAs(hoursText) {
                        bottom.linkTo(sizeText.bottom)
                        end.linkTo(sizeText.start, Spacing.spacing4)
                    },
                    text = "${data.playbackDuration}h",
                    color = Colors.primaryColor,
                    fontWeight = FontWeight.Bold
                )

                // Acts as the anchor for the right-hand column, placed under the slider and 16 in
                // from the end.
                Text(
                    modifier = Modifier.constrainAs(sizeText) {
                        top.linkTo(slider.bottom)
                        end.linkTo(parent.end, Spacing.spacing16)
                    },
                    text = data.playbackDuration.formatGigabytes(),
                    color = Colors.primaryColor,
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp
                )

                // Hangs 12 below hoursText rather than below sliderCaption, lining up with the
                // free memory value on the other side.
                Text(
                    modifier = Modifier.constrainAs(unitText) {
                        top.linkTo(hoursText.bottom, Spacing.spacing12)
                        start.linkTo(parent.start, Spacing.spacing16)
                    },
                    text = stringResource(R.string.settings_space_caption),
                    color = Colors.primaryColor,
                )

                // Mirrors unitText on the right, 12 below sizeText, showing freeMemoryInBytes
                // through formatFileSize.
                Text(
                    modifier = Modifier.constrainAs(freeMemoryText) {
                        top.linkTo(sizeText.bottom, Spacing.spacing12)
                        end.linkTo(parent.end, Spacing.spacing16)
                    },
                    text = data.freeMemoryInBytes.formatFileSize(),
                    color = Colors.primaryColor,
                    fontWeight = FontWeight.Bold,
                    fontSize = 12.sp
                )

                // With fillToConstraints the divider spans the width between its start and end
                // links, inset 16 on each side.
                Divider(
                    modifier = Modifier.constrainAs(divider) {
                        top.linkTo(unitText.bottom, Spacing.spacing16)
                        start.linkTo(parent.start, Spacing.spacing16)
                        end.linkTo(parent.end, Spacing.spacing16)
                        width = Dimension.fillToConstraints
                    }
                )

                // The only element linked to parent.bottom, so when details are shown it fixes the
                // layout's lower edge and its 16 of bottom space.
                Text(
                    modifier = Modifier.constrainAs(footer) {
                        top.linkTo(divider.bottom, Spacing.spacing12)
                        bottom.linkTo(parent.bottom, Spacing.spacing16)
                        start.linkTo(parent.start, Spacing.spacing16)
                    },
                    text = stringResource(R.string.settings_playback_note),
                    color = Colors.primaryColor,
                )
            }
        }
    }
}
