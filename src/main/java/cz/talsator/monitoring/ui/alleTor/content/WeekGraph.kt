/*
 * Draws a week schedule chart. On the left is a column of hour marks from 0 to 24, and beside it
 * are seven day columns. Each day column has a shaded track, and each DayActivities entry for that
 * day becomes a bar whose top and height come from its start and end minute. A bar is split across
 * its width into one tappable box per activity type. The caller owns the selection: the chart only
 * reads the day and id pair and reports taps through select. Layout reads the track's measured
 * height from Compose state, so bar positions settle once the tracks have been measured.
 */
package cz.talsator.monitoring.ui.alleTor.content

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.extensions.toShortName
import app.theme.AccentColors
import app.theme.Spacing
import app.timeplan.ui.DayActivities
import app.timeplan.ui.DayActivityTypeWrapper
import app.timeplan.ui.PlanActivityType
import cz.talsator.monitoring.ui.main.fragments.home.content.HomeColors
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import java.time.DayOfWeek

/**
 * Five sample plans, each with the days it applies to and a from and to time in hours and minutes;
 * Thursday appears in four of them, and two of those overlap from 12:50 to 17:59.
 */
private val defaultActivities = listOf(
    PlanActivity(
        type = PlanActivityType.MOTION_DETECTION_RECORDING,
        days = listOf(DayOfWeek.MONDAY, DayOfWeek.THURSDAY, DayOfWeek.FRIDAY),
        fromHours = 10,
        fromMinutes = 30,
        toHours = 15,
        toMinutes = 20
    ),
    PlanActivity(
        type = PlanActivityType.LIGHT,
        days = listOf(DayOfWeek.MONDAY, DayOfWeek.THURSDAY, DayOfWeek.SATURDAY),
        fromHours = 19,
        fromMinutes = 30,
        toHours = 23,
        toMinutes = 59
    ),
    PlanActivity(
        type = PlanActivityType.MOTION_DETECTION_RECORDING,
        days = listOf(DayOfWeek.SATURDAY, DayOfWeek.SUNDAY),
        fromHours = 8,
        fromMinutes = 30,
        toHours = 17,
        toMinutes = 59
    ),
    PlanActivity(
        type = PlanActivityType.MOTION_DETECTION_RECORDING,
        days = listOf(DayOfWeek.THURSDAY),
        fromHours = 8,
        fromMinutes = 30,
        toHours = 17,
        toMinutes = 59
    ),
    PlanActivity(
        type = PlanActivityType.ACTIVITY_NOTIFICATIONS,
        days = listOf(DayOfWeek.THURSDAY),
        fromHours = 12,
        fromMinutes = 50,
        toHours = 18,
        toMinutes = 59
    )
)

/**
 * activities is keyed by day, and a day missing from the map shows an empty track; selection pairs
 * a day with an activity id, or is null when nothing is selected.
 */
@Composable
fun WeekGraph(
    modifier: Modifier = Modifier,
    activities: Map<DayOfWeek, List<DayActivities>>,
    selection: Pair<DayOfWeek, Int>?,
    select: (DayOfWeek, Int?) -> Unit = { _, _ -> }
) {
    ConstraintLayout(
        modifier = modifier.fillMaxWidth()
    ) {
        // hours is the label column, and grid is the day area whose start and bottom edges are
        // tied to that column.
        val (hours, grid) = createRefs()
        Column(
            modifier = Modifier.constrainAs(hours) {
                // The grid starts at the parent top, so this margin moves the hour labels down
                // past the row of day names.
                top.linkTo(parent.top, margin = Spacing.spacing24)
                start.linkTo(parent.start)
            },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The range is inclusive, which gives 25 rows of 14dp each (350dp in all); the grid's
            // bottom edge follows this column's bottom.
            for (hour in 0..24) {
                Box(
                    modifier = Modifier.size(width = 46.dp, height = 14.dp),
                    contentAlignment = Alignment.Center
                ) {
                    // Even hours 0, 2, …, 24 show their number, and the odd hours between them
                    // show the tick icon, so 13 numbers and 12 icons are drawn.
                    if (hour % 2 == 0) {
                        Text(
                            text = hour.toString(),
                            color = Color(0xFF9095B2),
                            fontSize = 12.sp
                        )
                    } else {
                        Icon(
                            painter = painterResource(id = cz.talsator.monitoring.R.drawable.ic_hours),
                            contentDescription = null,
                            tint = Color.Unspecified
                        )
                    }
                }
            }
        }
        // Holds the measured size of a day's bar area, and only its height is read. It stays 0 until the first
        // onSizeChanged, so bars first render at the top with zero height and take their place on
        // the next recomposition.
        var graphHeightPx by remember { mutableStateOf(IntSize(0, 0)) }
        Row(
            modifier = Modifier
                .constrainAs(grid) {
                    top.linkTo(parent.top)
                    start.linkTo(hours.end)
                    end.linkTo(parent.end)
                    // With fillToConstraints height, this link makes the grid exactly as tall as
                    // the distance from the parent top to the end of the hour column.
                    bottom.linkTo(hours.bottom)

                    width = Dimension.fillToConstraints
                    height = Dimension.fillToConstraints
                }
                .fillMaxWidth(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // entries runs from MONDAY to SUNDAY, so the columns read left to right in that order.
            for (week in DayOfWeek.entries) {
                Row(
                    modifier = Modifier.weight(1f),
                    verticalAlignment = Alignment.Top,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // The spacer weights 1, 4 and 1 give the day's track four sixths of its
                    // column's width, with equal gaps on both sides.
                    Spacer(modifier = Modifier.weight(1f))
                    Box(
                        modifier = Modifier.weight(4f),
                        contentAlignment = Alignment.TopStart
                    ) {
                        Column(
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                text = week.toShortName(),
                                modifier = Modifier.fillMaxWidth(),
                                color = AccentColors.accentTeal,
                                fontSize = 14.sp,
                                textAlign = TextAlign.Center,
                                fontWeight = FontWeight.Bold
                            )
                            // All seven tracks write into the one shared graphHeightPx; the equal
                            // weights give them the same size, so whichever writes last leaves the
                            // same height.
                            Box(
                                modifier = Modifier
                                    .padding(top = Spacing.spacing8)
                                    .fillMaxSize()
                                    .background(HomeColors.secondaryLight)
                                    .onSizeChanged { graphHeightPx = it },
                                contentAlignment = Alignment.TopStart
                            ) {
                                // A day whose list is empty or absent draws no bars on its track.
                                activities[week]?.forEach { activity ->
                                    // Fraction of the day, 1439 being the minute of 23:59
                                    val from: Float = (activity.fromHours * 60 + activity.fromMinutes) / 1439.0F
                                    val to: Float = (activity.toHours * 60 + activity.toMinutes) / 1439.0F

                                    // For example, with a 700px track and a start of 10:30, the
                                    // start minute is 630, 630 / 1439 ≈ 0.438, and 0.438 × 700 ≈
                                    // 306px, which is then turned into dp for the padding.
                                    val topLin = LocalDensity.current.run {
                                        (graphHeightPx.height * from).toDp()
                                    }
                                    // Continuing the example, an end of 15:20 is minute 920, about
                                    // 0.639 of the day, so the bar is (0.639 − 0.438) × 700 ≈
                                    // 141px tall; an end earlier than the start would give a
                                    // negative height.
                                    val heightLin = LocalDensity.current.run {
                                        (graphHeightPx.height * (to - from)).toDp()
                                    }
                                    // Every bar sits at the top-left of the track and is moved
                                    // down only by its top padding, so overlapping time ranges
                                    // draw over each other, with later entries on top.
                                    Row(
                                        modifier = Modifier
                                            .padding(top = topLin)
                                            .fillMaxWidth()
                                            .height(heightLin),
                                        verticalAlignment = Alignment.Top,
                                        horizontalArrangement = Arrangement.Start
                                    ) {
                                        // Each type's box takes weight 1, so a bar carrying three
                                        // types splits its width into thirds, in list order.
                                        activity.activities.forEach { activityType ->
                                            this@Row.ActivityBox(
                                                selected = selection,
                                                weekDay = week,
                                                activityType = activityType,
                                                select = select
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                    Spacer(modifier = Modifier.weight(1f))
                }
            }
        }
    }
}

/**
 * One coloured, tappable slice of a bar, filling the bar's height and sharing its width equally
 * with its siblings through the RowScope weight.
 */
@Composable
private fun RowScope.ActivityBox(
    selected: Pair<DayOfWeek, Int>?,
    weekDay: DayOfWeek,
    activityType: DayActivityTypeWrapper,
    select: (DayOfWeek, Int?) -> Unit
) {
    // Both the day and the id must match, so the same id shown on another day's bar stays
    // unselected; a null selection means no box is selected.
    val isActivitySelected = selected?.let { (selectedDayOfWeek, selectedActivityId) ->
        weekDay == selectedDayOfWeek && activityType.id == selectedActivityId
    } ?: false

    val activityBoxModifier = Modifier
        .weight(1.0F)
        .fillMaxHeight()
        .background(
            color = if (isActivitySelected) {
                // A selected box is drawn at half brightness, so a colour with RGB (0.8, 0.4, 0.2)
                // becomes (0.4, 0.2, 0.1).
                activityType.planActivityType.color.dimColor(0.5f)
            } else {
                activityType.planActivityType.color
            }
        )
    Box(
        modifier = activityBoxModifier
            .clickable {
                // Tapping toggles the selection: a selected box reports null to clear it, and any
                // other box reports its own id; the chart redraws from the caller's next selection
                // value.
                select(
                    weekDay,
                    if (isActivitySelected) {
                        null
                    } else {
                        activityType.id
                    }
                )
            }
    )
}

// Scales the RGB channels by the factor, keeping them within 0..1 and the alpha unchanged
fun Color.dimColor(factor: Float): Color =
    Color(
        red = (red * factor).coerceIn(0.0F, 1.0F),
        green = (green * factor).coerceIn(0.0F, 1.0F),
        blue = (blue * factor).coerceIn(0.0F, 1.0F),
        alpha = alpha
    )
