package cz.talsator.monitoring.core.helpers

import java.util.Locale
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime

/**
 * Dates travel as ISO 8601 text (as DateTimeAdapter writes them); durations are shown as
 * hours:minutes:seconds, like the monitoring chronometer.
 */
object TimeHelper {

    fun parseDateTime(value: String): DateTime = DateTime(value)

    fun toDateTime(value: String): DateTime = DateTime(value)

    fun parse(value: String): DateTime = DateTime(value)

    fun formatDateTime(dateTime: DateTime): String = dateTime.toString()

    fun formatDuration(millis: Long): String {
        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millis)
        return String.format(
            Locale.getDefault(), "%02d:%02d:%02d",
            totalSeconds / 3600,
            totalSeconds / 60 % 60,
            totalSeconds % 60
        )
    }
}
