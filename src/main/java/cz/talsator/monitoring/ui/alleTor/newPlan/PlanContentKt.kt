/*
 * Draws the new-plan screen as a column: a week graph of data.graphActivities, then, when
 * data.selected is set, a padded time row for the matching entry in data.activities. The graph
 * gets the current selection plus actions.select, and the row's onTypeSelected passes that
 * activity to actions.deleteActivityClicked.
 */
package cz.talsator.monitoring.ui.alleTor.newPlan

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import cz.talsator.monitoring.ui.alleTor.content.WeekGraph
import cz.talsator.monitoring.ui.alleTor.newPlan.model.NewPlanActions
import app.theme.Spacing
import timeplan.data.NewPlanData

@Composable
fun NewPlanContent(
    modifier: Modifier = Modifier,
    data: NewPlanData,
    actions: NewPlanActions,
) {

    Column(modifier) {
        WeekGraph(
            activities = data.graphActivities,
            select = actions.select,
            selection = data.selected
        )
        if (data.selected != null) {
            // The selection refers to an activity by its hash code
            data.activities.find {
                // Compares only the pair's second value; with no match, find yields null and no
                // row is drawn, and if two activities share a hash code the first in the list is
                // used.
                it.hashCode() == data.selected.second
            }?.let { activityPlan ->
                cz.talsator.monitoring.ui.alleTor.content.TimeRow(
                    modifier = Modifier
                        .padding(
                            start = Spacing.spacing16,
                            end = Spacing.spacing16,
                            top = Spacing.spacing32
                        ),
                    type = activityPlan.type,
                    startHour = activityPlan.fromHours,
                    startMinute = activityPlan.fromMinutes,
                    endHour = activityPlan.toHours,
                    endMinute = activityPlan.toMinutes,
                    onTypeSelected = {
                        actions.deleteActivityClicked(activityPlan)
                    }
                )
            }
        }
    }
}
