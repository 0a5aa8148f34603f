/*
 * Shows the plan's weekly graph and, when a node is selected, a detail card for the matching
 * activity below it. A tap on the graph goes out through actions.onPlanNodeClick. The resulting
 * data.selected value then drives both the graph's highlight and whether the card appears.
 */
package cz.talsator.monitoring.ui.alleTor.newPlan

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import cz.talsator.monitoring.ui.compose.theme.spacing16
import cz.talsator.monitoring.ui.compose.theme.spacing32
import cz.talsator.monitoring.ui.alleTor.content.PlanActivityItem
import cz.talsator.monitoring.ui.alleTor.content.WeekGraph
import cz.talsator.monitoring.ui.alleTor.newPlan.model.NewPlanActions
import timeplan.data.NewPlanData

@Composable
fun SchedulerTabContent(
    modifier: Modifier = Modifier,
    data: NewPlanData,
    actions: NewPlanActions,
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // data.selected is handed to the graph as is, while the lookup below compares its f()
        // value against activity hashes.
        WeekGraph(
            activities = data.graphActivities,
            selection = data.selected,
            select = actions.select,
        )

        // The card appears only when selected is non-null and some activity's hashCode equals the
        // id; otherwise only the graph is drawn. If several activities match, firstOrNull picks
        // the earliest one in list order.
        data.selected?.second?.let { selectedId ->
            data.activities.firstOrNull { it.hashCode() == selectedId }
                ?.let { activity ->
                    PlanActivityItem(
                        modifier = Modifier.padding(start = spacing16, top = spacing32, end = spacing16),
                        type = activity.type,
                        fromHours = activity.fromHours,
                        fromMinutes = activity.fromMinutes,
                        toHours = activity.toHours,
                        toMinutes = activity.toMinutes,
                        onDelete = { actions.deleteActivityClicked(activity) },
                    )
                }
        }
    }
}
