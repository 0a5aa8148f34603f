package cz.talsator.monitoring.ui.monitoring.master.observers.playback

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import playback2.CalendarEntry
import playback2.PlaybackSegmentItemModel
import playback2.PlaybackUIDefaults
import playback2.PlaybackUIModel

/** The viewer's playback strip lists the camera's recorded segments, asks for their previews and reports a tapped one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaybackTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun segmentsAreShownPreviewedAndTapped() {
        val clicked = mutableListOf<String>()
        val previews = mutableListOf<String>()
        val segments = listOf(
            PlaybackSegmentItemModel("seg1", "10:00", "10:05", "16.12.2026", "Wednesday", 300_000, listOf(CalendarEntry(20, 40)), null),
            PlaybackSegmentItemModel("seg2", "11:00", null, "16.12.2026", "Wednesday", 300_000, emptyList(), null),
        )
        compose.setContent {
            Playback(
                model = PlaybackUIModel(items = segments),
                isLive = true,
                properties = PlaybackUIDefaults.liveProperties,
                formattedTodayDate = "16.12.2026",
                formattedTodayWeekDay = "Wednesday",
                onPreviewRequested = { previews += it },
                playSegment = { _, _ -> },
                switchToLive = {},
                onSegmentClicked = { clicked += it },
                logEvent = {},
            )
        }
        compose.onNodeWithText("16.12.2026").assertExists()
        compose.onNodeWithText("10:05").assertExists()
        compose.onNodeWithText("11:00").performClick()
        assertEquals(listOf("seg2"), clicked)
        assertTrue(previews.toString(), previews.isNotEmpty())
    }
}
