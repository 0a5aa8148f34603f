/*
 * Puts today's date, formatted with the Joda formatter, and the full weekday name in the default
 * locale into two Compose states.
 */
package cz.talsator.monitoring.ui.monitoring.master.observers

import androidx.compose.runtime.MutableState
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

internal fun assignPlaybackDates(
    dateState: MutableState<String>,
    dayState: MutableState<String>,
) {
    val nowDate = DateTime.now().toLocalDate()
    val dateFormatter = DateTimeFormat.shortDate()
    dateState.value = dateFormatter.print(nowDate)

    // Joda's dayOfWeek uses ISO numbers from 1 (Monday) to 7 (Sunday), like java.time, so 3 maps
    // to WEDNESDAY.
    val day = DayOfWeek.of(nowDate.dayOfWeek)
    dayState.value = day.getDisplayName(TextStyle.FULL, Locale.getDefault())
}
