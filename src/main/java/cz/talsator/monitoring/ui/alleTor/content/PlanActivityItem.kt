/*
 * Draws one plan activity as a rounded full-width card. From left to right it shows a coloured
 * marker bar, the activity's label, the time range and a delete icon. All content comes from the
 * parameters and the type's colour and string resource. Tapping the icon passes the type to
 * onDelete; the default onDelete does nothing.
 */
package cz.talsator.monitoring.ui.alleTor.content

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.gartelix.lois.R
import cz.talsator.monitoring.ui.compose.theme.spacing10
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing2
import cz.talsator.monitoring.ui.compose.theme.spacing4
import cz.talsator.monitoring.ui.compose.theme.themeColor1
import cz.talsator.monitoring.ui.compose.theme.themeColor9
import app.timeplan.ui.PlanActivityType

// Path: cz/talsator/monitoring/ui/alleTor/content/PlanActivityItem.kt

private val hourTextStyle = TextStyle(
    color = Color(0xFF9095B2),
    fontSize = 14.sp,
    fontWeight = FontWeight.Bold,
    textAlign = TextAlign.Center
)
/**
 * Minutes use the same colour and weight as hours but a much smaller size. The time reads as large
 * hours with small minutes.
 */
private val minuteTextStyle = TextStyle(
    color = Color(0xFF9095B2),
    fontSize = 9.sp,
    fontWeight = FontWeight.Bold,
    textAlign = TextAlign.Center
)
@Composable
fun PlanActivityItem(
    modifier: Modifier = Modifier,
    type: PlanActivityType,
    fromHours: Int,
    fromMinutes: Int,
    toHours: Int,
    toMinutes: Int,
    onDelete: (PlanActivityType) -> Unit = {}
) {
    // The clip comes before the background, so the theme colour fills the rounded shape rather
    // than a square.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(spacing16))
            .background(themeColor9),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Builds a thin vertical bar in the activity type's colour. The padding is applied first,
        // so it adds space around the bar without shrinking it. The width and height then fix the
        // bar's visible size.
        Box(
            modifier = Modifier
                .padding(
                    start = spacing16,
                    top = spacing10,
                    end = spacing10,
                    bottom = spacing10
                )
                .width(spacing4)
                .height(26.dp)
                .background(
                    color = type.color,
                    shape = RoundedCornerShape(spacing10)
                )
        )
        // weight(1f) gives the label all the width left over. This pushes the time range and icon
        // to the right edge.
        Text(
            modifier = Modifier.weight(1f),
            text = stringResource(type.textResId),
            style = TextStyle(
                color = themeColor1,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            )
        )
        // Top alignment, together with the small top padding on the minute texts, lifts the
        // minutes slightly against the taller hour digits.
        Row(
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .padding(
                    end = spacing16
                )
        ) {
            // padStart makes single digits two wide, so 7 shows as "07". Values with two or more
            // digits are left unchanged.
            Text(
                text = fromHours.toString().padStart(2, '0'),
                style = hourTextStyle
            )
            Text(
                modifier = Modifier.padding(top = spacing2),
                text = fromMinutes.toString().padStart(2, '0'),
                style = minuteTextStyle
            )
            // The dash uses the hour style so it matches the hour digits. Horizontal padding
            // spaces it from both times.
            Text(
                modifier = Modifier.padding(
                    horizontal = spacing4
                ),
                text = "-",
                style = hourTextStyle
            )
            Text(
                text = toHours.toString().padStart(2, '0'),
                style = hourTextStyle
            )
            Text(
                modifier = Modifier.padding(top = spacing2),
                text = toMinutes.toString().padStart(2, '0'),
                style = minuteTextStyle
            )
            // The padding sits outside clickable, so the 16dp gap before the icon is not part of
            // the tap area. Unspecified tint keeps the drawable's own colours.
            Icon(
                modifier = Modifier
                    .padding(
                        start = spacing16
                    )
                    .clickable { onDelete(type) },
                painter = painterResource(R.drawable.ic_delete_plan),
                contentDescription = null,
                tint = Color.Unspecified
            )
        }
    }
}
