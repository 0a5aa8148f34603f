/*
 * Turns a playback data model into the playback screen's UI model. Each segment becomes an item
 * with locale-formatted times, date and weekday. It also gets its length in milliseconds, its
 * events as percentage offsets and its preview. The model's status then picks the current item,
 * its time and its length in seconds.
 */
package playback2

import cz.talsator.monitoring.core.helpers.TimeHelper
import cz.talsator.monitoring.messenger.models.playback.PlaybackDataModel
import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale
import org.joda.time.format.DateTimeFormat

object PlaybackMapper {

    fun build(model: PlaybackDataModel, otherDeviceName: String?): PlaybackUIModel {
        val items = model.segments
        val uiSegments = items.mapIndexed { idx, segment ->
            val start = TimeHelper.parseDateTime(segment.startDate)
            val end = TimeHelper.parseDateTime(segment.endDate)
            val length = end.millis - start.millis
            val id = segment.uuid

            val startTimeString = DateTimeFormat.shortTime().print(start)
            // The end time is shown only when the next segment does not start right where this one ends
            val endTimeString = DateTimeFormat.shortTime().print(end).takeIf {
                // The last segment never gets an end time. The comparison is on the raw date
                // strings, not on parsed instants.
                idx != items.size - 1 && segment.endDate != items.getOrNull(idx + 1)?.startDate
            }
            val dateString = DateTimeFormat.shortDate().print(start)
            // Joda numbers days from 1 for Monday to 7 for Sunday, as java.time does, so the value
            // maps directly.
            val dayOfWeek = DayOfWeek.of(start.dayOfWeek).getDisplayName(
                TextStyle.FULL, Locale.getDefault()
            )

            val events = segment.events.map {
                val eventStart = TimeHelper.parseDateTime(it.startDate)
                val eventEnd = TimeHelper.parseDateTime(it.endDate)
                // Event offsets as whole percent of the segment. For a 60000 ms segment, an event
                // starting 15000 ms in gives 25. A segment whose end equals its start makes length
                // zero, and both offsets are then 0.
                val startPercentage = if (length == 0L) 0 else ((eventStart.millis - start.millis) * 100 / length).toInt()
                // Integer division truncates, so an event ending 59999 ms into a 60000 ms segment
                // gives 99. An event lying outside its segment gives a value below 0 or above 100.
                val endPercentage = if (length == 0L) 0 else ((eventEnd.millis - start.millis) * 100 / length).toInt()

                CalendarEntry(startPercentage, endPercentage)
            }

            PlaybackSegmentItemModel(
                id = id,
                formattedStartTime = startTimeString,
                formattedEndTime = endTimeString,
                formattedDate = dateString,
                formattedDayOfWeek = dayOfWeek,
                length = length.toInt(),
                events = events,
                previewData = model.previews[segment.uuid]
            )
        }

        val status = model.status
        // Time and length are set only when there is a status and at least one segment. itemId
        // below comes from the status even with no segments.
        val time = if (status != null && uiSegments.isNotEmpty()) {
            status.time
        } else null

        val length = if (status != null && uiSegments.isNotEmpty()) {
            val currentSegment = uiSegments.firstOrNull { it.id == status.uuid }
            // Milliseconds become seconds by integer division, so 90500 gives 90. The result is
            // null when no item has the status uuid.
            currentSegment?.length?.div(1000)
        } else null

        return PlaybackUIModel(
            itemId = model.status?.uuid,
            itemTime = time,
            itemLength = length,
            items = uiSegments,
            otherControlDeviceName = otherDeviceName
        )
    }
}
