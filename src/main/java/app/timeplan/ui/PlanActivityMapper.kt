/*
 * Converts time-plan activities between the network model and the UI model. Day names become
 * DayOfWeek values, and "H:M" strings become separate hour and minute ints, and back again.
 */
package app.timeplan.ui

import cz.talsator.monitoring.network.models.TimePlanActivity
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import java.time.DayOfWeek
import java.util.Locale

/**
 * Converts [TimePlanActivity] to [PlanActivity].
 */
fun TimePlanActivity.toPlanActivity(): PlanActivity {
    // Days match DayOfWeek names without regard to case, and an unknown name makes first throw.
    // Times split on ':', so "7:05" gives 7 and 5. A string without ':' or with non-digits throws.
    return PlanActivity(
        type = activityType.toPlanActivityType(),
        days = days.map { day ->
            DayOfWeek.entries.first { it.name.lowercase() == day.lowercase() }
        },
        fromHours = timeFrom.split(":")[0].toInt(),
        fromMinutes = timeFrom.split(":")[1].toInt(),
        toHours = timeTo.split(":")[0].toInt(),
        toMinutes = timeTo.split(":")[1].toInt(),
    )
}

/**
 * Converts [PlanActivity] to [TimePlanActivity].
 */
fun PlanActivity.toTimePlanActivity(): TimePlanActivity {
    // Writes days in upper case and pads times, so 7 and 5 become "07:05".
    return TimePlanActivity(
        activityType = type.toTimePlanActivityType(),
        days = days.map { day -> day.name.uppercase() },
        timeFrom = "${fromHours.twoDigits()}:${fromMinutes.twoDigits()}",
        timeTo = "${toHours.twoDigits()}:${toMinutes.twoDigits()}",
    )
}

private fun Int.twoDigits(): String {
    // Locale.ROOT keeps the digits ASCII whatever the default locale is.
    return String.format(Locale.ROOT, "%02d", this)
}
