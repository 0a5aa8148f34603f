/*
 * Renders a settings row with a title, an optional subtitle and a switch, and sends every tap
 * either to a toggle callback or to a freemium dialog request. The whole-row click and the
 * switch's own change callback both go through handleSwitchAction, so tapping anywhere on the row
 * does the same thing. When isPremium is false, a premium badge sits over the switch and the row
 * never toggles. The caller owns the checked state; this row only reads it.
 */
package cz.talsator.monitoring.ui.monitoring.settings.content

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.billing.dialogs.models.FreemiumDialogType
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing4

/**
 * The enabled flag gates both the row click and the switch. dialogKey and dialogType are forwarded
 * unchanged, so a non-premium row left at the defaults calls onDialogSelect with two nulls.
 */
@Composable
fun MonitoringSwitch (
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    checked: Boolean,
    isPremium: Boolean,
    enabled: Boolean,
    dialogKey: String? = null,
    dialogType: FreemiumDialogType? = null,
    onDialogSelect: (String?, FreemiumDialogType?) -> Unit = { _, _ -> },
    onToggle: (Boolean) -> Unit = {},

    ) {

    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .clickable(enabled = enabled) {
                // The switch's callback below ignores the value Switch passes in and recomputes
                // !checked, so both entry points send the same value to onToggle.
                handleSwitchAction(isPremium, onToggle, checked, onDialogSelect, dialogKey, dialogType)
            }
    ) {
        // The mSubtitle reference is created even when no subtitle is drawn.
        val (mTitle, mSubtitle, mSwitch, mIcon) = createRefs()

        Text(
            modifier = Modifier.constrainAs(mTitle) {
                top.linkTo(parent.top, margin = spacing16)
                start.linkTo(parent.start, margin = spacing16)
                // The title stretches from the start margin to the switch's start, so a long title
                // wraps before it reaches the switch instead of overlapping it.
                end.linkTo(mSwitch.start, margin = spacing16)
                width = Dimension.fillToConstraints
            },
            text = title,
            color = getWarningColor()
        )

        if (subtitle != null) {
            Text(
                text = subtitle,
                modifier = Modifier.constrainAs(mSubtitle) {
                    top.linkTo(mTitle.bottom)
                    start.linkTo(mTitle.start)
                    // The bottom spacing of the row comes from the subtitle. The subtitle also
                    // shares the title's horizontal bounds.
                    bottom.linkTo(parent.bottom, margin = spacing16)
                    end.linkTo(mTitle.end)
                    width = Dimension.fillToConstraints
                },
                fontSize = 10.sp,
                color = getWarningColor()
            )
        }


        /* Switch */
        Switch(
            checked = checked,
            onCheckedChange = { handleSwitchAction(isPremium, onToggle, checked, onDialogSelect, dialogKey, dialogType) },
            enabled = enabled,
            modifier = Modifier.constrainAs(mSwitch) {
                end.linkTo(parent.end, margin = spacing16)
                // The switch is centred on the title line, not on the full row height.
                centerVerticallyTo(mTitle)
            },
            colors = SwitchDefaults.colors(
                checkedThumbColor = Color.White,
                checkedTrackColor = getCheckedTrackColor(),
                checkedBorderColor = Color.Transparent,
                uncheckedThumbColor = Color.White,
                uncheckedTrackColor = Color(0xFFC3BDBF),
                uncheckedBorderColor = Color.Transparent
            )
        )

        if (!isPremium) {
            Image(
                modifier = Modifier.constrainAs(mIcon) {
                    // The badge is pinned to the switch's top-end corner and overlaps the switch.
                    top.linkTo(mSwitch.top, margin = spacing4)
                    end.linkTo(mSwitch.end)
                },
                painter = painterResource(id = R.drawable.ic_premium_button),
                contentDescription = null
            )
        }
    }

}

/**
 * Example: with isPremium true and checked false, onToggle(true) is called. With isPremium false,
 * the dialog request fires whatever checked is.
 */
private fun handleSwitchAction(
    isPremium: Boolean,
    onToggle: (Boolean) -> Unit,
    checked: Boolean,
    onDialogSelect: (String?, FreemiumDialogType?) -> Unit,
    dialogKey: String?,
    dialogType: FreemiumDialogType?
) {
    if (isPremium) {
        onToggle(!checked)
    } else {
        onDialogSelect(dialogKey, dialogType)
    }
}
