/*
 * Draws one selectable row for a PlanActivityType. The row has a thin bar in the type's colour,
 * the type's label and a radio icon. A checked row is outlined in the type's colour, and an
 * unchecked row is filled with a cyan background clipped to the same rounded shape. The row holds
 * no state of its own: a tap calls onToggle with the opposite of checked, and the caller must pass
 * the new value back in.
 */
package cz.talsator.monitoring.ui.alleTor.newActivity.content

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.talsator.monitoring.R
import app.theme.AccentColors
import app.theme.Spacing
import app.timeplan.ui.PlanActivityType

@Composable
internal fun ActivityTypeItem(
    modifier: Modifier = Modifier,
    type: PlanActivityType,
    checked: Boolean,
    onToggle: (Boolean) -> Unit = {},
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(
                if (checked) Modifier.border(
                    width = 2.dp,
                    color = type.color,
                    shape = RoundedCornerShape(Spacing.spacing16)
                )
                else Modifier
                    .clip(RoundedCornerShape(Spacing.spacing16))
                    .background(color = AccentColors.accentCyan)
            )
            .clickable { onToggle(!checked) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {

        // Padding is applied before the width and height, so it sits outside the 4dp by 26dp
        // coloured bar.
        Box(
            modifier = Modifier
                .padding(
                    start = Spacing.spacing16,
                    top = Spacing.spacing10,
                    end = Spacing.spacing10,
                    bottom = Spacing.spacing10
                )
                .width(Spacing.spacing4)
                .height(26.dp)
                .background(
                    color = type.color,
                    shape = RoundedCornerShape(Spacing.spacing10)
                )
        )
        Text(
            text = stringResource(type.textResId),
            modifier = Modifier
                .weight(weight = 1f),
            style = TextStyle(
                color = AccentColors.accentTeal,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        )
        Icon(
            painter = painterResource(
                id = if (checked) R.drawable.check_radio_button_checked
                else R.drawable.check_radio_button_unchecked
            ),
            contentDescription = null,
            modifier = Modifier
                .padding(end = Spacing.spacing16),
            tint= Color.Unspecified
        )
    }
}
