/*
 * Draws a 60dp rounded bar with a day strip between a previous arrow and a next arrow. The caller
 * owns all state: it passes the days, the selected date and the hasVideos flag, and receives taps
 * through three callbacks. A day is highlighted when its dateTime equals selectedDate. The next
 * arrow is hidden and not clickable unless hasVideos is true, while the previous arrow always
 * responds.
 */
package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import calendar.model.CalendarDay
import cz.talsator.monitoring.R
import org.joda.time.DateTime
import app.theme.Spacing8
import cz.talsator.monitoring.ui.main.fragments.records.ui.RecordsUiColors.colorSurface
import cz.talsator.monitoring.ui.main.fragments.records.ui.RecordsUiColors.colorTextSecondary

/**
 * Each entry's dateTime comes from DateTime.now() when the file's properties are initialized, so
 * it does not match the literal day and date labels beside it.
 */
private val weekDays = listOf(
    CalendarDay(DateTime.now(), "Mon", "13", true, true),
    CalendarDay(DateTime.now(), "Tue", "14", true, false),
    CalendarDay(DateTime.now(), "Wed", "15", true, true),
    CalendarDay(DateTime.now(), "Thu", "16", true, true),
    CalendarDay(DateTime.now(), "Fri", "17", false, false),
    CalendarDay(DateTime.now(), "Sat", "18", false, false),
    CalendarDay(DateTime.now(), "Sun", "19", false, false),
)

@Composable
fun RecordsCalendar(
    modifier: Modifier = Modifier,
    days: List<CalendarDay>,
    selectedDate: DateTime?,
    hasVideos: Boolean,
    onDaySelected: (DateTime) -> Unit,
    previousClicked: () -> Unit,
    nextClicked: () -> Unit
) {
    ConstraintLayout(
        modifier = modifier
            .height(60.dp)
            .background(
                color = colorSurface,
                shape = RoundedCornerShape(10.dp)
            )
    ) {
        // The row is constrained between both arrows, so all three references must be created
        // together.
        val (prevArrow, daysContent, nextArrow) = createRefs()
        Icon(
            modifier = Modifier
                    .constrainAs(prevArrow) {
                        centerVerticallyTo(parent)
                        start.linkTo(parent.start, margin = Spacing8)
                    }
                    .clickable { previousClicked() },
                imageVector = ImageVector.vectorResource(id = R.drawable.ic_ago_arrow),
                contentDescription = null,
                tint = colorTextSecondary
        )

        Row(
            modifier = Modifier
                .constrainAs(daysContent) {
                    // Linking the row to both arrow edges confines the cells to the space between
                    // the arrows, and Arrangement.Center then centres them there.
                    start.linkTo(prevArrow.end, margin = Spacing8)
                    end.linkTo(nextArrow.start, margin = Spacing8)
                    centerVerticallyTo(parent)
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            days.forEach { day ->
                val isSelected = day.dateTime == selectedDate
                DayCell(
                    modifier = Modifier,
                    calendarDay = day,
                    selected = isSelected,
                    onClick = { onDaySelected(it.dateTime) }
                )
            }
        }
        Icon(
            modifier = Modifier
                .constrainAs(nextArrow) {
                    centerVerticallyTo(parent)
                    end.linkTo(parent.end, margin = Spacing8)
                }
                .alpha(if (hasVideos) 1f else 0f)
                .clickable(enabled = hasVideos) { nextClicked() },
            imageVector = ImageVector.vectorResource(id = R.drawable.ic_next_arrow),
            contentDescription = null,
            tint = colorTextSecondary
        )
    }
}
