/*
 * Draws one rounded, cyan row for a planned activity: a thin bar in the type's color, the type's
 * label, then a start–end time range and an edit icon. Hours use the 14sp style and minutes the
 * 9sp style; both styles are defined once at file level and shared by the start and end parts.
 * Tapping the icon reports the row's own type back through the callback; the callback does nothing
 * by default.
 */
package cz.talsator.monitoring.ui.alleTor.content

import androidx.annotation.IntRange
import androidx.compose.foundation.background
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
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cz.talsator.monitoring.R
import app.theme.AccentColors
import app.theme.Spacing
import app.timeplan.ui.PlanActivityType

/**
 * Created once when the file loads, not on each recomposition; also used for the "-" separator.
 */
private val startTimeTextStyle = TextStyle(
    color = Color(0xFF9095B2),
    fontSize = 14.sp,
    fontWeight = FontWeight.Normal,
    textAlign = TextAlign.Center
)
private val minutesTextStyle = TextStyle(
    color = Color(0xFF9095B2),
    fontSize = 9.sp,
    fontWeight = FontWeight.Normal,
    textAlign = TextAlign.Center
)

@Composable
fun TimeRow(
    modifier: Modifier = Modifier,
    type: PlanActivityType,
    @IntRange startHour: Int,
    @IntRange startMinute: Int,
    @IntRange endHour: Int,
    @IntRange endMinute: Int,
    onTypeSelected: (PlanActivityType) -> Unit = { },
) {
    // The clip comes before the background, so the cyan fill keeps the rounded corners.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(shape = RoundedCornerShape(Spacing.spacing16))
            .background(color = AccentColors.accentCyan),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // The padding comes before the size and background, so only the 4dp by 26dp bar gets the
        // type color and the padding stays clear as spacing.
        Box(
            modifier = Modifier
                .padding(
                    start = Spacing.spacing16,
                    end = Spacing.spacing10,
                    top = Spacing.spacing10,
                    bottom = Spacing.spacing10,
                )
                .width(Spacing.spacing4)
                .height(26.dp)
                .background(
                    shape = RoundedCornerShape(Spacing.spacing10),
                    color = type.color
                )
        )
        // The weight of 1f takes all free width, which pushes the time block and icon to the row's
        // end.
        Text(
            text = stringResource(type.textResId),
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = AccentColors.accentTeal,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium
            ),
        )
        // With top alignment plus the small top padding on the minutes, the 9sp minutes sit raised
        // beside the 14sp hour, with no colon between them.
        Row(
            modifier = Modifier.padding(end = Spacing.spacing16),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // padStart only widens short values. For example, 7 gives "07" and 30 stays "30". It
            // never cuts longer text, so 123 stays "123".
            Text(
                text = startHour.toString().padStart(2, '0'),
                style = startTimeTextStyle
            )
            Text(
                text = startMinute.toString().padStart(2, '0'),
                modifier = Modifier.padding(top = Spacing.spacing2),
                style = minutesTextStyle
            )
            Text(
                text = "-",
                modifier = Modifier.padding(horizontal = Spacing.spacing4),
                style = startTimeTextStyle
            )
            Text(
                text = endHour.toString().padStart(2, '0'),
                style = startTimeTextStyle
            )
            Text(
                text = endMinute.toString().padStart(2, '0'),
                modifier = Modifier.padding(top = Spacing.spacing2),
                style = minutesTextStyle
            )

            // Color.Unspecified turns off tinting, so the drawable keeps its own colors.
            Icon(
                painter = painterResource(id = R.drawable.ic_edit),
                contentDescription = null,
                modifier = Modifier
                    .padding(start = Spacing.spacing16)
                    .clickable {
                        onTypeSelected(type)
                    },
                tint = Color.Unspecified
            )
        }
    }
}
