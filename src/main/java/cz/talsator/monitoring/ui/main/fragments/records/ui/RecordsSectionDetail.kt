package cz.talsator.monitoring.ui.main.fragments.records.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import app.theme.Spacing
import calendar.model.CalendarDay
import cz.talsator.monitoring.R
import org.joda.time.DateTime
import playback2.PlaybackUIModel

/**
 * One subject's recordings: the week strip, the player for the chosen clip and the clips of the
 * week (or of the chosen day) with share and delete.
 */
@Composable
fun RecordsSectionDetail(
    calendarDays: List<CalendarDay>,
    date: DateTime?,
    videos: PlaybackUIModel,
    actions: RecordsContentActions,
) {
    val current = videos.items.firstOrNull { it.id == videos.itemId }
    // The url the player was last given, so each clip is loaded once.
    val loadedUrl = remember { arrayOfNulls<String>(1) }
    Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
        RecordsCalendar(
            modifier = Modifier.fillMaxWidth().padding(Spacing.spacing16),
            days = calendarDays,
            selectedDate = date,
            hasVideos = videos.items.isNotEmpty(),
            onDaySelected = actions.onDateSelected,
            previousClicked = actions.onPreviousWeekClicked,
            nextClicked = actions.onNextWeekClicked
        )
        if (current?.url != null) {
            RecordsVideoPlayer(
                modifier = Modifier.fillMaxWidth().aspectRatio(16 / 9f),
                onPlayerCreated = { player: ExoPlayer ->
                    if (loadedUrl[0] != current.url) {
                        loadedUrl[0] = current.url
                        player.setMediaItem(MediaItem.fromUri(current.url))
                        player.prepare()
                        player.play()
                    }
                },
                onDurationObtained = { actions.onDurationObtained(current.id, it) },
                onPlayingStateChanged = {},
                onPositionUpdated = actions.onPositionUpdated
            )
        } else {
            loadedUrl[0] = null
        }
        videos.items.forEach { item ->
            Row(modifier = Modifier.fillMaxWidth().clickable { actions.onSegmentClicked(item.id) }.padding(Spacing.spacing8)) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(text = "${item.formattedDayOfWeek} ${item.formattedDate} ${item.formattedStartTime}" +
                            (item.formattedEndTime?.let { " - $it" } ?: ""))
                    item.formattedDeletingIn?.let { Text(text = it) }
                }
                TextButton(onClick = { actions.onShareClicked(item.id) }) { Text(stringResource(R.string.all_share)) }
                TextButton(onClick = { actions.onDeleteClicked(item.id) }) { Text(stringResource(R.string.all_delete)) }
            }
        }
    }
}
