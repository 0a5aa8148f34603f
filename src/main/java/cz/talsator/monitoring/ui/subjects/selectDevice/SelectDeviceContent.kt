/*
 * Draws a device picker: a close icon, a title, a subtitle naming the subject, one selectable row
 * per discovered device and a start button, stacked top to bottom in a ConstraintLayout. The
 * screen keeps no state of its own. The caller passes in the device list and the current
 * selection, and every tap goes out through SelectDeviceActions: close, choosing a device, or
 * start. A tapped row is only drawn as selected after the caller passes that device back as
 * selectedDevice, and the start button stays disabled until then.
 */
package cz.talsator.monitoring.ui.subjects.selectDevice

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.gartelix.lois.R
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing24
import cz.talsator.monitoring.ui.compose.theme.spacing32
import cz.talsator.monitoring.ui.compose.theme.spacing48
import cz.talsator.monitoring.ui.compose.theme.spacing8
import cz.talsator.monitoring.ui.compose.theme.themeColor1
import cz.talsator.monitoring.ui.compose.theme.themeColor4
import cz.talsator.monitoring.ui.compose.ui.primaryButton

/**
 * Three sample devices that differ only in id, platform and display name; every other constructor
 * argument is left empty, zero, null or in the foreground state.
 */
private val previewDevices: List<DiscoveryDevice> = listOf(
    DiscoveryDevice("1", "", Platform.IOS, DeviceRole.UNDEFINED, mutableSetOf(), "Iphone 3", 0L, null, AppState.FOREGROUND, null, null, null),
    DiscoveryDevice("2", "", Platform.ANDROID, DeviceRole.UNDEFINED, mutableSetOf(), "Samsung 20", 0L, null, AppState.FOREGROUND, null, null, null),
    DiscoveryDevice("3", "", Platform.ANDROID, DeviceRole.UNDEFINED, mutableSetOf(), "Redmi Note 14", 0L, null, AppState.FOREGROUND, null, null, null),
)

@Composable
private fun Device(
    @DrawableRes iconRes: Int,
    text: String,
    selected: Boolean,
    onClick: () -> Unit = {},
) {
    // One colour serves both as the outline of an unselected row and as the fill of a selected
    // row.
    val borderColor = Color(0xFFC8F5F1)
    val shape = RoundedCornerShape(spacing16)
    // Holds a Modifier rather than a colour. It is null when the row is unselected, so the elvis
    // operator below falls back to a plain 1 dp border. Clipping before the background makes the
    // fill follow the rounded corners.
    val backgroundColor = if(selected) {
        Modifier.clip(shape).background(borderColor)
    } else null
    // The click handler is applied before the padding, so the touch area covers the whole padded
    // row and not just its content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(backgroundColor ?: Modifier.border(1.dp, borderColor, shape))
            .clickable(onClick = onClick)
            .padding(spacing16),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
        )
        Text(
            text,
            style = TextStyle(
                color = themeColor1,
                fontSize = 14.sp,
                fontWeight = FontWeight.Normal
            ),
            modifier = Modifier.padding(start = spacing16)
        )
        // The weighted spacer takes up all the leftover width, which pushes the check image to the
        // end of the row whatever the length of the name.
        Spacer(modifier = Modifier.weight(1f))
        Image(
            painter = painterResource(
                if (selected)
                    R.drawable.ic_device_checked
                else
                    R.drawable.ic_device_unchecked
            ),
            contentDescription = null
        )
    }
}

@Composable
fun SelectDeviceContent(
    subjectName: String,
    devices: List<DiscoveryDevice>,
    selectedDevice: DiscoveryDevice?,
    actions: SelectDeviceActions,
) {
    // Each element is tied to the bottom of the one above it: close icon, title, subtitle, list,
    // button, spacer. Changing one link moves everything below it.
    ConstraintLayout {
        val (closeIcon, title, subtitle, deviceList, footer, spacer) = createRefs()

        Icon(
            imageVector = ImageVector.vectorResource(R.drawable.ic_close_bottom_sheet),
            contentDescription = null,
            modifier = Modifier
                .constrainAs(closeIcon) {
                    top.linkTo(parent.top, spacing8)
                    end.linkTo(parent.end, spacing8)
                }
                .clickable(onClick = {
                    actions.closeClicked()
                })
            ,
            tint = Color.Unspecified
        )

        Text(
            stringResource(R.string.select_device),
            modifier = Modifier.constrainAs(title) {
                top.linkTo(closeIcon.bottom)
                start.linkTo(parent.start, spacing24)
                end.linkTo(parent.end, spacing24)
            },
            style = TextStyle(
                color = themeColor1,
                fontSize = 18.sp,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        )

        // The subject name is inserted into the formatted string resource. Fill-to-constraints
        // width lets long text wrap between the 24 dp side margins.
        Text(stringResource(R.string.force_slave_unit, subjectName), modifier = Modifier.constrainAs(subtitle) {
            top.linkTo(title.bottom, spacing8)
            start.linkTo(parent.start, spacing24)
            end.linkTo(parent.end, spacing24)
            width = Dimension.fillToConstraints
        })

        Column (
            modifier = Modifier.constrainAs(deviceList) {
                top.linkTo(subtitle.bottom, spacing32)
                start.linkTo(parent.start, spacing16)
                end.linkTo(parent.end, spacing16)
                width = Dimension.fillToConstraints
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Any platform other than IOS gets the Android icon. A row counts as selected when
            // selectedDevice equals the device, so a null selection marks no row.
            devices.forEachIndexed { index, device ->
                Device(
                    iconRes = if (device.platform == Platform.IOS)
                        R.drawable.ic_ios
                    else
                        R.drawable.ic_android,
                    text = device.deviceName,
                    selected = selectedDevice == device,
                    onClick = {
                        actions.selected(device)
                    }
                )
                // Gaps go only between rows. With three devices, indices 0 and 1 get a spacer and
                // index 2 does not, which gives two gaps. An empty list draws nothing, and the
                // button then sits 32 dp below the subtitle.
                if (index != devices.lastIndex) {
                    Spacer(Modifier.height(spacing10))
                }
            }
        }

        // The button is enabled exactly when a device is selected. The disabled background differs
        // from the enabled one only in its leading alpha byte, so the same hue is drawn partly
        // transparent. startClicked is passed as-is and takes no device argument.
        primaryButton(
            modifier = Modifier.constrainAs(footer) {
                top.linkTo(deviceList.bottom, spacing32)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
            },
            isEnabled = selectedDevice != null,
            textColor = themeColor4,
            backgroundColor = Color(0xFFFE4D5F),
            disabledBackgroundColor = Color(0x99FE4D5F),
            cornerRadius = 100.dp,
            isLoading = false,
            content = stringResource(R.string.go_monitor_button_title),
            onClick = actions.startClicked,
        )

        // The layout sizes itself to its content, so this spacer is what adds 48 dp of space below
        // the button.
        Spacer(
            Modifier.constrainAs(spacer) { top.linkTo(footer.bottom) }
                .height(spacing48)
        )
    }
}
