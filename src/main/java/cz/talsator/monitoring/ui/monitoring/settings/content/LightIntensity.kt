/*
 * Builds the light-intensity section of the monitor settings screen: a section title followed by a
 * card whose rows are placed with ConstraintLayout. Values are read from MonitorSettingsData and
 * every user change is sent out through MonitorSettingsActions callbacks, so the composable keeps
 * no state of its own. Rows are nested by condition: the brightness slider needs torchOn, the
 * preview switch also needs brightnessPreviewVisible, and the video area also needs
 * brightnessShowPreview. Each row is constrained below the one before it.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import app.monitor.MonitorSettingsData
import app.paywall.DeviceFeature
import app.theme.Spacing
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import cz.talsator.monitoring.ui.views.BrightnessSlider
import cz.talsator.monitoring.ui.views.SlaveResizingVideoView

/**
 * The ColumnScope receiver means this must be called inside a Column, so the title and card stack
 * vertically with the caller's other sections.
 */
@Composable
internal fun ColumnScope.LightIntensity(
    data: MonitorSettingsData,
    actions: MonitorSettingsActions,
) {
    // onGloballyPositioned passes the title's layout coordinates to
    // actions.lightIntensityPositioned whenever its placement changes.
    Text(
        text = stringResource(id = R.string.monitor_settings_intensity),
        modifier = Modifier
            .padding(top = Spacing.spacing28)
            .onGloballyPositioned { actions.lightIntensityPositioned(it) },
        style = titleStyle,
    )

    ConstraintLayout(
        modifier = Modifier
            .padding(top = Spacing.spacing10)
            .fillMaxWidth()
            .cardBackground(),
    ) {
        // All four references are created on every pass, but each is only attached when its row is
        // actually emitted under the conditions below.
        val (torchSetting, intensitySetting, intensityPreviewSetting, intensityPreviewContainer) = createRefs()

        // The torch toggle counts as installed only when runAlleTor is false.
        settingItem(
            modifier = Modifier.constrainAs(torchSetting) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                width = Dimension.fillToConstraints
            },
            title = stringResource(R.string.monitor_settings_torch),
            null,
            checked = data.torchOn,
            isSwitch = data.hasPremium,
            enabled = !data.runAlleTor,
            label = "freemium_light",
            feature = DeviceFeature.LIGHT,
            onClick = actions.showPremiumDialog,
            onChange = actions.torchUpdated,
        )

        // When torchOn turns false, the slider AndroidView leaves composition and its
        // BrightnessSlider is discarded. Turning the torch back on runs the factory again to build
        // a new slider.
        if (data.torchOn) {
            // The factory wires the slider's listener to actions.brightnessUpdated once per
            // created view. The update lambda pushes data.brightness back into the slider, so the
            // shown position always follows the model rather than the view's own state.
            AndroidView(
                factory = { context ->
                    BrightnessSlider(context).also { slider -> slider.setOnIntensitySetListener { actions.brightnessUpdated(it) } }
                },
                modifier = Modifier.constrainAs(intensitySetting) {
                    // Anchoring to torchSetting.bottom keeps the slider directly under the torch
                    // toggle.
                    top.linkTo(torchSetting.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                },
                update = { it.setProgress(data.brightness) },
            )

            if (data.brightnessPreviewVisible) {
                // Unlike the torch row, this switch is never disabled, and no label or feature is
                // passed. Only hasPremium decides whether it acts as a switch.
                settingItem(
                    modifier = Modifier.constrainAs(intensityPreviewSetting) {
                        top.linkTo(intensitySetting.bottom)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        width = Dimension.fillToConstraints
                    },
                    title = stringResource(R.string.monitor_settings_intensity_preview),
                    null,
                    checked = data.brightnessShowPreview,
                    isSwitch = data.hasPremium,
                    enabled = true,
                    onClick = actions.showPremiumDialog,
                    onChange = actions.previewUpdated,
                )

                if (data.brightnessShowPreview) {
                    Box(
                        modifier = Modifier
                            .constrainAs(intensityPreviewContainer) {
                                // This is the only child linked to the parent's bottom. The 12
                                // margin on all four sides insets the rounded video area inside
                                // the card.
                                top.linkTo(intensityPreviewSetting.bottom, margin = Spacing.spacing12)
                                start.linkTo(parent.start, margin = Spacing.spacing12)
                                end.linkTo(parent.end, margin = Spacing.spacing12)
                                bottom.linkTo(parent.bottom, margin = Spacing.spacing12)
                                width = Dimension.fillToConstraints
                            }
                            .clip(RoundedCornerShape(Spacing.spacing18)),
                        contentAlignment = Alignment.Center,
                    ) {
                        // With isPreview set, a transparent placeholder of the same 142dp height
                        // is drawn instead, and no video view is created.
                        if (data.isPreview) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(142.dp)
                                    .background(Color.Transparent),
                            )
                        } else {
                            // The factory prepares the renderer once with initWhenLaidOut and
                            // setVisible(true). onRelease calls release(null) when the view leaves
                            // composition, for example when brightnessShowPreview becomes false.
                            // update adds the current videoTrack as a sink only when it is
                            // non-null.
                            AndroidView(
                                factory = { context ->
                                    SlaveResizingVideoView(context).also { renderer ->
                                        renderer.initWhenLaidOut()
                                        renderer.setVisible(true)
                                    }
                                },
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(142.dp),
                                onRelease = { renderer -> renderer.release(null) },
                                update = { view ->
                                    data.videoTrack?.let { view.addSink(it) }
                                },
                            )
                        }
                    }
                }
            }
        }
    }
}
