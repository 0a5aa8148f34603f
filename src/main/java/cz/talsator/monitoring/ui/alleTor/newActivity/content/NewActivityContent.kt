package cz.talsator.monitoring.ui.alleTor.newActivity.content

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Checkbox
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.extensions.toShortName
import app.theme.Spacing
import app.timeplan.ui.PlanActivityType
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.alleTor.newActivity.model.NewActivityActions
import cz.talsator.monitoring.ui.compose.ui.primaryButton
import java.time.DayOfWeek
import schedule.activity.ActivityData
import schedule.activity.NewActivityData

/**
 * The new-activity form: the three activity types, the from/to times, the week days and save. Save is enabled
 * only when the values make an active activity (NewActivityData.active).
 */
@Composable
fun NewActivityContent(data: ActivityData, actions: NewActivityActions) {
    Column(Modifier.fillMaxWidth().padding(Spacing.spacing16)) {
        IconButton(onClick = actions.navigateUp, content = iconLambda)
        ActivityTypeItem(type = PlanActivityType.MOTION_DETECTION_RECORDING, checked = data.motionDetection, onToggle = actions.motionDetectionChecked)
        ActivityTypeItem(type = PlanActivityType.ACTIVITY_NOTIFICATIONS, checked = data.onNotify, onToggle = actions.notificationsChecked)
        ActivityTypeItem(type = PlanActivityType.LIGHT, checked = data.lightOnDetection, onToggle = actions.lightChecked)
        Row(Modifier.padding(top = Spacing.spacing16)) {
            Text("%02d:%02d".format(data.fromHours, data.fromMinutes), Modifier.weight(1f).clickable { actions.timeFromClicked() })
            Text("%02d:%02d".format(data.toHours, data.toMinutes), Modifier.weight(1f).clickable { actions.timeToClicked() })
        }
        Row {
            DayOfWeek.entries.forEach { day ->
                Column(Modifier.weight(1f)) {
                    Text(day.toShortName())
                    Checkbox(checked = day in data.weekDays, onCheckedChange = { actions.weekDayChecked(day, it) })
                }
            }
        }
        val active = NewActivityData(data.motionDetection, data.onNotify, data.lightOnDetection, data.fromHours,
            data.fromMinutes, data.toHours, data.toMinutes, data.weekDays).active
        primaryButton(modifier = Modifier.fillMaxWidth(), enabled = active, text = stringResource(R.string.save), onClick = actions.saveClicked)
    }
}
