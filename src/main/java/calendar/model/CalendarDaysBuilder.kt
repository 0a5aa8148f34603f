/*
 * Turns recorded video segments into a PlaybackUIModel, with one PlaybackSegmentItemModel per
 * segment in list order. Each item carries locale-formatted times, a date, a weekday and a removal
 * countdown. An optional playback status then picks the matching item for position and length.
 * Whether an end time shows depends on the next segment's start, so list order matters.
 */
package calendar.model

import playback2.PlaybackSegmentItemModel
import playback2.PlaybackUIModel

import android.annotation.SuppressLint
import android.content.Context

import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.helpers.TimeHelper
import cz.talsator.monitoring.messenger.models.playback.PlaybackStatus
import cz.talsator.monitoring.network.models.RecordedVideo

import java.time.DayOfWeek
import java.time.format.TextStyle
import java.util.Locale

import org.joda.time.DateTime
import org.joda.time.Duration
import org.joda.time.format.DateTimeFormat

import videos.startTime

@SuppressLint("StringFormatMatches", "StringFormatInvalid")
private fun formatTimeUntilRemoval(
    segment: RecordedVideo,
    dateTimeNow: DateTime,
    context: Context,
): String {
    // Negative once the removal date has passed. Days truncate, so 47 hours left gives 1 day and
    // the days text, while 23 hours gives 0 and the hours text.
    val timeUntilRemoval = Duration(dateTimeNow, TimeHelper.toDateTime(segment.removalDate))
    val anyDays = timeUntilRemoval.standardDays
    val anyHours = timeUntilRemoval.standardHours
    return if (anyDays > 0) {
        context.getString(R.string.playbackHourLeftDays, anyDays.toString())
    } else {
        context.getString(R.string.playbackHourLeftHours, anyHours)
    }
}

fun buildCalendarDays(
    context: Context,
    segments: List<RecordedVideo>,
    playbackStatus: PlaybackStatus?,
): PlaybackUIModel {
    // Read once so every segment's removal countdown is measured from the same instant.
    val dateTimeNow = DateTime.now()
    val calendarItems = segments.mapIndexed { index, segment ->
        val segmentStartTime = segment.startTime
        // Without a known duration the segment is treated as 2 units long
        val segmentEndTime = segment.duration?.let { segmentStartTime.plusMillis(it.toInt()) }
            ?: segmentStartTime.plusMillis(2)
        val timeUntilRemoval = formatTimeUntilRemoval(
            segment = segment,
            dateTimeNow = dateTimeNow,
            context = context
        )

        // The uuid becomes the item id, and the playback status uuid is matched against it below.
        val recordedAtFormatted = segment.uuid
        val segmentStartTimeFormatted = DateTimeFormat.shortTime().print(segmentStartTime)
        // This text is dropped below for the last segment, and also when the segment ends at or
        // after 30 seconds before the next start. Ending at 10:05:00 with the next at 10:05:20
        // hides it, while a next start of 10:06:00 keeps it. The null branch only arises at the
        // last index, which the first test already catches.
        val segmentEndTimeFormatted = DateTimeFormat.shortTime().print(segmentEndTime)
        // The end time is hidden for the last segment and when the next segment starts soon after
        val correctedSegmentEndTimeFormatted = if (
            index == segments.size - 1 ||
            segmentEndTime.compareTo(
                if (segments.getOrNull(index + 1) != null) segments[index + 1].startTime.minusSeconds(30) else null
            ) >= 0
        ) null else segmentEndTimeFormatted
        val dayOfMonthFormatted = DateTimeFormat.shortDate().print(segmentStartTime)
        // Joda numbers Monday to Sunday as 1 to 7, the same ISO numbering that DayOfWeek.of
        // expects.
        val dayOfWeekFormatted = DayOfWeek.of(segmentStartTime.dayOfWeek)
            .getDisplayName(TextStyle.FULL, Locale.getDefault())
        PlaybackSegmentItemModel(
            id = recordedAtFormatted,
            formattedStartTime = segmentStartTimeFormatted,
            formattedEndTime = correctedSegmentEndTimeFormatted,
            formattedDate = dayOfMonthFormatted,
            formattedDayOfWeek = dayOfWeekFormatted,
            events = listOf(),
            previewData = null,
            length = segment.duration?.toInt() ?: 0,
            url = segment.url,
            formattedDeletingIn = timeUntilRemoval,
            iconRes = R.drawable.placeholder
        )
    }
    var playbackPositionSecondsBetween: Int? = null
    var currentVideoPosition: Double? = null
    if (playbackStatus != null && calendarItems.isNotEmpty()) {
        val currentId = playbackStatus.uuid
        currentVideoPosition = playbackStatus.time
        val currentVideoItem = calendarItems.firstOrNull { it.id == currentId }
        // Despite its variable name, this is the matched item's length in whole seconds, so 95500
        // ms gives 95. It is null when no item has the status uuid, while the id and time stay
        // set.
        playbackPositionSecondsBetween = currentVideoItem?.length?.div(1000)
    }
    return PlaybackUIModel(
        itemId = playbackStatus?.uuid,
        itemTime = currentVideoPosition,
        itemLength = playbackPositionSecondsBetween,
        items = calendarItems,
        otherControlDeviceName = null
    )
}
