/*
 * Renders a health-check sheet from a HealthCheckData snapshot and forwards every user input to a
 * HealthCheckActions object. It has three stacked parts: a rounded header with a title, a subtitle
 * and a close icon, then a middle area, then a footer with a switch and an OK button. The middle
 * area shows either a success message or scrollable lists of errors and warnings. The composable
 * holds no state of its own, so the switch position, the warning list and the progress spinner
 * change only when the caller passes new data.
 */
package cz.talsator.monitoring.ui.monitoring.healthCheck.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension

import app.theme.Spacing

import cz.talsator.monitoring.R
import cz.talsator.monitoring.network.models.HealthCheckError
import cz.talsator.monitoring.network.models.HealthCheckWarning
import cz.talsator.monitoring.ui.compose.ui.FilledDarkButton
import cz.talsator.monitoring.ui.monitoring.healthCheck.model.HealthCheckActions

import health.messages.getErrorDescriptionRes
import health.messages.getErrorTitleRes
import health.messages.getWarningDescriptionRes
import health.messages.getWarningTitleRes
import health.messages.isPermissionWarning

import state.HealthCheckData

/**
 * Reads only data.errors, data.warnings, data.hasInternetConnection and data.progressVisible, and
 * calls actions.close, actions.openAppSettings and actions.switchShowRecommendations.
 */
@Composable
fun HealthCheckContent(
    data: HealthCheckData,
    actions: HealthCheckActions
) {
    // The outer ConstraintLayout lets the progress indicator be centred over the whole column.
    // Because the indicator is declared after the column, it is drawn on top of it.
    ConstraintLayout {
        // This reference is constrained only while progressVisible is true, so when the spinner is
        // hidden nothing uses it.
        val progress = createRef()

        Column(modifier = Modifier.fillMaxWidth()) {
            // The header clips and fills only its top corners, so the sheet shows a rounded top
            // edge and a square bottom edge.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(topStart = Spacing.spacing16, topEnd = Spacing.spacing16))
                    .background(HealthCheckColors.SURFACE_COLOR)
            ) {
                val (title, subtitle, close) = createRefs()

                // Tint Unspecified keeps the drawable's own colours. The tap calls actions.close,
                // the same callback the OK button uses, so both controls dismiss the sheet in the
                // same way.
                Icon(
                    imageVector = ImageVector.vectorResource(id = R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .constrainAs(close) {
                            top.linkTo(parent.top, Spacing.spacing16)
                            end.linkTo(parent.end, Spacing.spacing16)
                        }
                        .clickable { actions.close() },
                    tint = Color.Unspecified
                )

                Text(
                    text = stringResource(id = R.string.health_check_title),
                    modifier = Modifier.constrainAs(title) {
                        top.linkTo(parent.top, Spacing.sectionTop)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                    },
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 23.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )

                // fillToConstraints limits the subtitle to the parent width minus the two 16-unit
                // margins, so long text wraps and stays centred. The bottom link to the parent is
                // what sets the header's height.
                Text(
                    text = stringResource(id = R.string.health_check_subtitle),
                    modifier = Modifier.constrainAs(subtitle) {
                        top.linkTo(title.bottom, Spacing.textGap)
                        start.linkTo(parent.start, Spacing.spacing16)
                        end.linkTo(parent.end, Spacing.spacing16)
                        bottom.linkTo(parent.bottom, Spacing.itemGap)
                        width = Dimension.fillToConstraints
                    },
                    style = TextStyle(
                        color = Color.White,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Normal,
                        textAlign = TextAlign.Center,
                        lineHeight = 18.sp
                    )
                )
            }

            // Nothing to report: no errors, and warnings are either absent or hidden
            if (data.errors.isEmpty() && (data.warnings.isEmpty() || !data.hasInternetConnection)) {
                // For example, with no errors, two warnings and hasInternetConnection false, this
                // success branch is chosen and the two warnings are not shown. weight(1f) makes
                // this box take the height left between the header and the footer.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1.0F),
                    contentAlignment = Alignment.Center
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_success),
                            contentDescription = null
                        )

                        Text(
                            text = stringResource(id = R.string.health_check_success),
                            modifier = Modifier.padding(top = Spacing.spacing16),
                            style = TextStyle(
                                color = HealthCheckColors.TERTIARY_COLOR,
                                fontSize = 18.sp,
                                fontWeight = FontWeight.Bold,
                                textAlign = TextAlign.Center,
                                lineHeight = 24.sp
                            )
                        )
                    }
                }
            } else {
                // The list also takes the remaining height, and it scrolls inside it, so a long
                // list never pushes the footer off screen.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1.0F)
                        .verticalScroll(state = rememberScrollState())
                ) {
                    // The error chip and its items appear only when at least one error exists. The
                    // chip's count is the size of the list.
                    if (data.errors.isNotEmpty()) {
                        EditTextChip(
                            modifier = Modifier.padding(top = Spacing.spacing16, start = Spacing.spacing16, end = Spacing.spacing16),
                            label = R.string.health_check_errors,
                            fillColor = Color(0xFFE98753),
                            count = data.errors.size
                        )

                        // Each error maps to its title and description string resources through
                        // the imported extension functions. Error items get no action.
                        data.errors.forEach { error ->
                            IssueViewItem(
                                modifier = Modifier.padding(
                                    vertical = Spacing.spacing4,
                                    horizontal = Spacing.spacing16
                                ),
                                description = error.getErrorDescriptionRes(),
                                title = error.getErrorTitleRes(),
                                icon = R.drawable.ic_error
                            )
                        }
                    }
                    // Warnings need both a non-empty list and hasInternetConnection. Given that
                    // the else branch was taken, this block and the errors block cannot both be
                    // skipped.
                    if (data.hasInternetConnection && data.warnings.isNotEmpty()) {
                        EditTextChip(
                            modifier = Modifier.padding(top = Spacing.spacing16, start = Spacing.spacing16, end = Spacing.spacing16),
                            label = R.string.health_check_warnings,
                            fillColor = Color(0xFF5CB160),
                            count = data.warnings.size
                        )
                        // takeIf passes actions.openAppSettings only for warnings where
                        // isPermissionWarning() is true. Every other warning receives null, so
                        // only permission warnings get a settings action.
                        data.warnings.forEach { warning ->
                            IssueViewItem(
                                modifier = Modifier.padding(
                                    vertical = Spacing.spacing4,
                                    horizontal = Spacing.spacing16
                                ),
                                description = warning.getWarningDescriptionRes(),
                                title = warning.getWarningTitleRes(),
                                icon = R.drawable.ic_warning,
                                action = actions.openAppSettings.takeIf { warning.isPermissionWarning() }
                            )
                        }
                    }
                }
            }

            // The footer sits after the weighted middle area, so it stays at the bottom of the
            // column.
            ConstraintLayout(
                modifier = Modifier.fillMaxWidth()
            ) {
                // These four references are linked as a chain: the divider, then the switch below
                // it, then the button below the switch. The label is tied to the switch's vertical
                // centre.
                val (divider, label, warningsSwitch, okButton) = createRefs()

                HorizontalDivider(
                    modifier = Modifier.constrainAs(divider) {
                        top.linkTo(parent.top, Spacing.sectionTop)
                        start.linkTo(parent.start, Spacing.spacing16)
                        end.linkTo(parent.end, Spacing.spacing16)
                        width = Dimension.fillToConstraints
                    },
                    color = HealthCheckColors.DIVIDER_COLOR
                )

                Text(
                    text = stringResource(id = R.string.health_check_show_warnings),
                    modifier = Modifier.constrainAs(label) {
                        // Centring on the switch keeps the label level with it whatever height the
                        // switch has.
                        centerVerticallyTo(warningsSwitch)
                        start.linkTo(parent.start, Spacing.spacing16)
                    },
                    style = TextStyle(
                        color = HealthCheckColors.LABEL_COLOR,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        lineHeight = 20.sp
                    )
                )

                // The checked state is read from hasInternetConnection, the same flag that decides
                // whether warnings are listed. onCheckedChange hands the requested Boolean to
                // actions.switchShowRecommendations. The switch only moves once new data arrives
                // with the flag changed.
                Switch(
                    checked = data.hasInternetConnection,
                    onCheckedChange = actions.switchShowRecommendations,
                    modifier = Modifier.constrainAs(warningsSwitch) {
                        top.linkTo(divider.bottom, Spacing.spacing16)
                        end.linkTo(parent.end, Spacing.itemGap)
                    },
                    colors = SwitchDefaults.colors(checkedTrackColor = HealthCheckColors.SWITCH_TRACK_COLOR)
                )

                // The button is centred horizontally. Its bottom link to the parent, with
                // bottomInset, sets the footer's height.
                FilledDarkButton(
                    modifier = Modifier.constrainAs(okButton) {
                        top.linkTo(warningsSwitch.bottom, Spacing.itemGap)
                        start.linkTo(parent.start)
                        end.linkTo(parent.end)
                        bottom.linkTo(parent.bottom, Spacing.bottomInset)
                    },
                    cornerRadius = Spacing.itemGap,
                    textColor = HealthCheckColors.BUTTON_TEXT_COLOR,
                    backgroundColor = HealthCheckColors.BUTTON_COLOR,
                    title = stringResource(id = R.string.health_check_ok),
                    onClick = actions.close
                )
            }
        }

        // The spinner is only added on top of the content. The header, list and footer stay
        // composed below it while it shows.
        if (data.progressVisible) {
            CircularProgressIndicator(modifier = Modifier.constrainAs(progress) {
                centerTo(parent)
            })
        }
    }
}

/**
 * Sample input with one error, three warnings, the spinner on and hasInternetConnection false.
 * Traced through HealthCheckContent, this shows the errors chip with count 1 and one error item,
 * hides all three warnings, shows the switch unchecked and shows the spinner over the content.
 */
private val previewData = HealthCheckData(
    errors = listOf(HealthCheckError.UNSUCCESSFUL_CONNECTION),
    warnings = listOf(
        HealthCheckWarning.MISSING_LOCAL_NETWORK_PERMISSION,
        HealthCheckWarning.BLOCKED_WEBRTC,
        HealthCheckWarning.SLAVE_ON_MOBILE_DATA
    ),
    progressVisible = true,
    hasInternetConnection = false,
)
