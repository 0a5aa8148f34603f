/*
 * Draws one selectable activity-type row for the new-activity screen: a coloured accent bar, the
 * type's label and a checkbox icon. The row keeps no state of its own. It shows isChecked and
 * reports the flipped value through onCheckBoxClick, so the caller must store the new value and
 * recompose the row before anything changes on screen. The PlanActivityType supplies both the
 * accent colour and the label resource.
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
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing4
import cz.talsator.monitoring.ui.compose.theme.themeColor1
import cz.talsator.monitoring.ui.compose.theme.themeColor9
import app.timeplan.ui.PlanActivityType

@Composable
fun NewActivityItem(
    modifier: Modifier = Modifier,
    type: PlanActivityType,
    isChecked: Boolean,
    onCheckBoxClick: (isChecked: Boolean) -> Unit = { },
) {
    // One shape serves the border in the checked state and the clip in the unchecked state, so
    // both states keep the same rounded outline.
    val shape = RoundedCornerShape(spacing16)

    // A click anywhere on the row passes the negated state, so a checked row reports false and an
    // unchecked row reports true.
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .then(
                    if (isChecked) {
                        // A checked row gets a 2dp outline in the type's colour and no background
                        // fill.
                        Modifier.border(2.dp, type.color, shape)
                    } else {
                        // An unchecked row gets a themeColor9 fill clipped to the rounded shape
                        // and no outline.
                        Modifier
                            .clip(shape)
                            .background(themeColor9)
                    },
                ).clickable { onCheckBoxClick(isChecked.not()) },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Builds a narrow vertical bar 26dp tall and spacing4 wide, with spacing16 before it and
        // spacing10 on its other sides, filled with the type's colour and given its own rounded
        // corners.
        Box(
            modifier =
                Modifier
                    .padding(spacing16, spacing10, spacing10, spacing10)
                    .width(spacing4)
                    .height(26.dp)
                    .background(type.color, shape = RoundedCornerShape(spacing10)),
        )

        // weight(1f) gives the label all remaining width, which pushes the checkbox icon to the
        // row's end.
        Text(
            text = stringResource(type.textResId),
            modifier = Modifier.weight(1f),
            style =
                TextStyle(
                    color = themeColor1,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                ),
        )

        // The icon follows the same isChecked flag that chooses the row's border or fill, so the
        // two always agree.
        val resId =
            if (isChecked) {
                R.drawable.ic_plan_checkbox_on
            } else {
                R.drawable.ic_plan_checkbox_off
            }

        // A null content description leaves the icon without a spoken label; its spacing16 end
        // padding matches the start padding of the accent bar.
        Icon(
            painterResource(resId),
            null,
            modifier = Modifier.padding(end = spacing16),
            tint = Color.Unspecified,
        )
    }
}
