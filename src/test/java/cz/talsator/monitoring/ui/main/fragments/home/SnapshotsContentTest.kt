package cz.talsator.monitoring.ui.main.fragments.home

import android.app.Application
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.home.model.HomeSnapshot
import cz.talsator.monitoring.ui.main.fragments.home.content.SnapshotsContent
import cz.talsator.monitoring.ui.main.fragments.home.content.model.SnapshotActions
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The Home snapshots show every child; the filter narrows them to the monitored ones and a snapshot tap is reported. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SnapshotsContentTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun activeFilterShowsOnlyMonitoredChildren() {
        val opened = mutableListOf<String>()
        compose.setContent {
            SnapshotsContent(
                refreshing = false,
                snapshots = listOf(
                    HomeSnapshot("s1", "Anna", true, null, null),
                    HomeSnapshot("s2", "Ben", false, null, null),
                ),
                snapshotActions = SnapshotActions(snapshotClicked = { opened += it }),
                isLayoutSwitched = false,
                selectionMode = true,
            )
        }
        compose.onNodeWithText("Anna").assertExists()
        compose.onNodeWithText("Ben").performClick()
        assertEquals(listOf("s2"), opened)

        compose.onNodeWithText("All snapshots").performClick()
        compose.onNodeWithText("Active snapshots").performClick()
        compose.onAllNodesWithText("Ben").assertCountEquals(0)
        compose.onNodeWithText("Anna").assertExists()
    }
}
