/*
 * Draws one calendar day cell: a weekday label above a date box holding the day number and, for
 * days with videos, a small video icon. Taps are reported through onClick with the cell's own
 * CalendarDay. Clickability and the day-number color depend on calendarDay.isClickable together
 * with the selected flag. The cell holds no state, so the caller owns the selection and passes it
 * in on each recomposition.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import calendar.model.CalendarDay
import cz.talsator.monitoring.R
import app.theme.Spacing

/**
 * The caller's modifier is applied first, before clickable and the outer padding, so any size or
 * weight it sets bounds the whole tappable area, padding included.
 */
@Composable
fun DayCell(
    modifier: Modifier = Modifier,
    calendarDay: CalendarDay,
    selected: Boolean,
    onClick: (CalendarDay) -> Unit,
) {
    // Days where isClickable is false get a disabled clickable, so tapping them never calls
    // onClick.
    Column(
        modifier = modifier
            .clickable(calendarDay.isClickable, onClick = { onClick(calendarDay) })
            .padding(
                horizontal = Spacing.spacing2,
                vertical = Spacing.spacing8
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        /* day of the week */
        Text(
            text = calendarDay.dayOfWeekName,
            style = TextStyle(
                color = Color(0xFF9095B2),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        )

        /* date box */
        Column(
            // the rounded box is only drawn for the selected day
            modifier = Modifier
                .padding(top = Spacing.spacing6)
                .size(Spacing.spacing28)
                .clip(shape = RoundedCornerShape(Spacing.spacing24))
                .background(
                    color = Color.Transparent
                )
                .padding(Spacing.spacing2)
                .let {
                    // Mapping false to null makes the elvis operator below throw away the whole
                    // chain built above. An unselected day then gets no fixed spacing28 size,
                    // clip, background or inner padding, only a top padding of spacing8, and the
                    // box wraps its content.
                    when (selected) {
                        true -> it
                        false -> null
                    }
                }
                ?: Modifier.padding(
                    top = Spacing.spacing8
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            /* actual day number */
            Text(
                text = calendarDay.dayInMonth,
                style = TextStyle(
                    color = when (selected) {
                        // Selection overrides clickability: a selected day always uses this color,
                        // whatever isClickable says.
                        true -> Color(0xFF3CB8E5)
                        // Unselected days get a separate color depending on isClickable.
                        false -> when (calendarDay.isClickable) {
                            // For unselected days, the two colors let a clickable day be told
                            // apart from a non-clickable one, which also ignores taps.
                            true -> Color(0xFF424450)
                            false -> Color(0xFFC8CAD9)
                        }
                    },
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center
                )
            )

            /* vid icon */
            if (calendarDay.hasVideos) {
                // The null contentDescription keeps the icon out of accessibility announcements.
                // Whether it shows depends only on hasVideos, not on selection.
                Image(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_small_video),
                    contentDescription = null
                )
            }

        }
    }
}
