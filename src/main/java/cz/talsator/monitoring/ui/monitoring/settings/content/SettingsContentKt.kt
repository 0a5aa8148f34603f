/*
 * Renders one row of a settings list: a title, an optional smaller subtitle and a trailing switch,
 * all placed in a ConstraintLayout. Taps on the row and on the switch both go through handleClick,
 * so both act the same way. The caller owns the checked state and must pass the new value back in
 * for the switch to move. Rows that are not switches still show the switch, with a disclosure
 * image placed over its top edge, and report their label and feature instead of toggling.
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
import cz.talsator.monitoring.R
import app.paywall.DeviceFeature
import app.theme.Spacing

@Composable
fun settingItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    checked: Boolean,
    isSwitch: Boolean,
    enabled: Boolean,
    label: String? = null,
    feature: DeviceFeature? = null,
    onClick: (String?, DeviceFeature?) -> Unit = { _, _ -> },
    onChange: (Boolean) -> Unit = { }
) {
    // The whole row is the click target and becomes inert when enabled is false, just as the
    // switch does.
    val normalModifier = modifier
        .fillMaxWidth()
        .clickable(
            enabled = enabled,
            onClick = {
                handleClick(isSwitch, onChange, checked, onClick, label, feature)
            }
        )
    ConstraintLayout(
        modifier = normalModifier,
    ) {
        val (titleRef, subtitleRef, switch, disclosureIcon) = createRefs()
        Text(
            modifier = Modifier.constrainAs(titleRef) {
                start.linkTo(parent.start, Spacing.spacing16)
                top.linkTo(parent.top, Spacing.spacing16)
                // Linking the title's end to the switch makes long titles wrap before the switch
                // instead of running under it.
                end.linkTo(switch.start, Spacing.spacing16)
                width = Dimension.fillToConstraints
            },
            text = title,
            color = Colors.primaryColor,
        )
        // The subtitle's bottom link to the parent is the only bottom constraint here, so it sets
        // the row's bottom spacing.
        subtitle?.let { sub ->
            Text(
                modifier = Modifier.constrainAs(subtitleRef) {
                    start.linkTo(titleRef.start)
                    top.linkTo(titleRef.bottom)
                    end.linkTo(titleRef.end)
                    width = Dimension.fillToConstraints
                    bottom.linkTo(parent.bottom, Spacing.spacing16)
                },
                text = sub,
                color = Colors.primaryColor,
                fontSize = 10.sp
            )
        }
        val colors = SwitchDefaults.colors(
            checkedThumbColor = Color.White,
            checkedTrackColor = Colors.iconTint,
            checkedBorderColor = Color.Black,
            uncheckedThumbColor = Color.White,
            uncheckedTrackColor = Color(0xFFC3BDBF),
            uncheckedBorderColor = Color.Black,
        )
        Switch(
            modifier = Modifier.constrainAs(switch) {
                end.linkTo(parent.end, Spacing.spacing16)
                // The switch is centred on the title row, not on the whole item, so a subtitle
                // does not shift it down.
                centerVerticallyTo(titleRef)
            },
            checked = checked,
            // The new switch state is ignored; the item's own click handling decides what happens.
            onCheckedChange = {
                handleClick(isSwitch, onChange, checked, onClick, label, feature)
            },
            colors = colors,
            enabled = enabled,
        )
        if (isSwitch.not()) {
            Image(
                modifier = Modifier.constrainAs(disclosureIcon) {
                    // The icon shares the switch's end edge and sits 4 below its top, so it
                    // overlaps the switch.
                    top.linkTo(switch.top, Spacing.spacing4)
                    end.linkTo(switch.end)
                },
                painter = painterResource(R.drawable.ic_disclosure),
                contentDescription = null,
            )
        }
    }
}

// Switch items toggle their state; other items report their label and feature.
private fun handleClick(
    isSwitch: Boolean,
    onChange: (Boolean) -> Unit,
    checked: Boolean,
    onClick: (String?, DeviceFeature?) -> Unit,
    label: String?,
    feature: DeviceFeature?
) {
    // With checked true, a switch row calls onChange(false). A non-switch row ignores checked and
    // calls onClick(label, feature), with either value possibly null.
    if (isSwitch) onChange(!checked)
    else onClick(label, feature)
}
