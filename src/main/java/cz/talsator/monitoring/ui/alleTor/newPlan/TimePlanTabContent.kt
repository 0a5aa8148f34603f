/*
 * Renders the tab for editing a weekly time plan. It shows a row of seven day buttons, then a
 * title with an optional on/off switch, then a scrollable list of the activities planned for the
 * chosen day, followed by an add button. The content keeps no local state: everything it shows
 * comes from NewPlanData, and every tap or toggle is passed to NewPlanActions. The screen
 * therefore changes only when the caller supplies new data after handling an action.
 * ConstraintLayout chains the day row, the title and the list from top to bottom.
 */
package cz.talsator.monitoring.ui.alleTor.newPlan

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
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
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.main.fragments.home.content.HomeColors
import cz.talsator.monitoring.ui.alleTor.content.TimeRow
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import cz.talsator.monitoring.ui.alleTor.newPlan.model.NewPlanActions
import app.extensions.toShortName
import java.time.DayOfWeek
import app.theme.AccentColors
import app.theme.Spacing
import timeplan.data.NewPlanData

@Composable
fun TimePlanTabContent(modifier: Modifier = Modifier, data: NewPlanData, actions: NewPlanActions) {
    ConstraintLayout(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Spacing.spacing16)
    ) {

        // The switch reference is constrained only when data.showPlanOnSwitch is true; the other
        // three are always placed.
        val (row, title, switch, list) = createRefs()

        Row(
            modifier = Modifier.constrainAs(row) {
                top.linkTo(parent.top)
                start.linkTo(parent.start)
                end.linkTo(parent.end)
                // Filling the width between both parent edges is what lets SpaceBetween spread the
                // seven buttons evenly across the row.
                width = Dimension.fillToConstraints
            },
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // DayOfWeek.entries follows enum order, so the row always runs Monday to Sunday.
            DayOfWeek.entries.forEach { week ->
                val isSelected = if (data.selectedDay == week) true else false
                val background =
                    if (isSelected) AccentColors.accentGray else HomeColors.secondaryLight
                val titleColor = if (isSelected) Color.White else Color(0xFF9095B2)
                // Clipping comes before background and clickable, so both the fill and the touch
                // area follow the 40 dp circle.
                Box(
                    modifier = Modifier
                        .clip(CircleShape)
                        .background(background)
                        .size(40.dp)
                        .clickable {
                            // The highlight does not move here; it follows only after the caller
                            // changes data.selectedDay.
                            actions.weekDaySelected(week)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text(text = week.toShortName(), color = titleColor)
                }
            }
        }

        Text(
            text = stringResource(id = R.string.time_table), modifier = Modifier.constrainAs(title) {
                // The title sits 24 dp below the day row.
                top.linkTo(row.bottom, Spacing.spacing24)
                start.linkTo(parent.start)
            }, style = TextStyle(
                color = Color(0xFF001933),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                letterSpacing = 0.07.em,
                lineHeight = 13.sp
            )
        )

        if (data.showPlanOnSwitch) {
            Switch(
                checked = data.planOn,
                onCheckedChange = { actions.switchPlan(it) },
                modifier = Modifier.constrainAs(switch) {
                    // The switch is aligned with the title's vertical centre at the right edge.
                    centerVerticallyTo(title)
                    end.linkTo(parent.end)
                },
                colors = SwitchDefaults.colors().copy(
                    checkedTrackColor = Color(0xFF5CB160),
                    uncheckedTrackColor = Color(0xFFC2C9CC)
                )
            )
        }

        Column(
            modifier = Modifier
                .constrainAs(list) {
                    // The list is positioned from the title's bottom edge, 16 dp below it.
                    top.linkTo(title.bottom, Spacing.spacing16)
                    start.linkTo(parent.start)
                    end.linkTo(parent.end)
                    width = Dimension.fillToConstraints
                }
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Only activities whose days include the selected day are shown, kept in their list
            // order. An activity with days {MONDAY, WEDNESDAY} appears when either Monday or
            // Wednesday is selected.
            data.activities.filter { it.days.contains(data.selectedDay) }.forEach { activity: PlanActivity ->
                TimeRow(
                    modifier = Modifier
                        .padding(top = Spacing.spacing4)
                        .clickable {
                            // A tap on a row passes the whole activity object to the caller.
                            actions.activityClicked(activity)
                        }, type = activity.type,
                    startHour = activity.fromHours,
                    startMinute = activity.fromMinutes,
                    endHour = activity.toHours,
                    endMinute = activity.toMinutes, onTypeSelected = { actions.deleteActivityClicked(activity) })
            }

            // The add button sits inside the scrolling column after the filtered rows, centred and
            // 32 dp below them. With no matching activities it follows the title directly.
            Row(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = Spacing.spacing32)
                    .clickable {
                        // addNewActivity takes no argument, so any day or other context must come
                        // from the caller's own state.
                        actions.addNewActivity()
                    },
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The icon has no content description; the Text beside it carries the label.
                Icon(
                    painter = painterResource(id = R.drawable.plus_cricle),
                    contentDescription = null
                )
                Text(
                    text = stringResource(id = cz.talsator.monitoring.R.string.add),
                    modifier = Modifier.padding(start = Spacing.spacing12),
                    style = TextStyle(
                        color = Color(0xFF424450),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
            }
        }
    }
}
