package cz.talsator.monitoring.ui.monitoring.settings

import android.app.Application
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import app.monitor.MonitorNotificationsData
import app.monitor.MonitorSettingsData
import app.paywall.DeviceFeature
import cz.talsator.monitoring.messenger.models.Quality
import cz.talsator.monitoring.ui.monitoring.settings.content.MonitorSettingsContent
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorNotificationsActions
import cz.talsator.monitoring.ui.monitoring.settings.model.MonitorSettingsActions
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The monitor settings screen shows a child's sections and reports each change it makes. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MonitorSettingsContentTest {
    @get:Rule
    val compose = createComposeRule()

    private val calls = mutableListOf<Any>()

    private fun show(hasPremium: Boolean = true) = compose.setContent {
        MonitorSettingsContent(
            MonitorSettingsData(
                hasPremium, true, false, 40, 20, true, true, false, true, false, true, true, 4, 1_000_000_000L,
                Quality.HD, true, 50, false, false, false, null,
                MonitorNotificationsData(false, true, true, false, true),
                true, false, null, true, true, false,
            ),
            MonitorSettingsActions(
                showPremiumDialog = { key, feature -> calls += "premium $key $feature" },
                updateMotionDetection = { calls += "motion $it" },
                updatePlayback = { calls += "playback $it" },
                qualityUpdated = { calls += it },
                torchUpdated = { calls += "torch $it" },
                ipCameraUpdated = { calls += "ipCamera $it" },
                audioAnalysisUpdated = { calls += "audio $it" },
                timePlanSettingsClicked = { calls += "timePlans" },
                notificationsActions = MonitorNotificationsActions(lowBatteryLevel = { calls += "lowBattery $it" }),
            ),
        )
    }

    private fun click(text: String, index: Int = 0) =
        compose.onAllNodesWithText(text)[index].performScrollTo().performClick()

    @Test
    fun sectionsShownAndVideoQualityChosen() {
        show()
        listOf("General settings", "Time plan create", "Health check", "Motion header", "Advanced settings", "Monitoring sounds")
            .forEach { compose.onNodeWithText(it).assertExists() }
        click("Video quality basic")
        assertEquals(listOf<Any>(Quality.BASIC), calls)
    }

    @Test
    fun motionDetectionToggled() {
        show()
        click("Motion delected")
        assertEquals(listOf<Any>("motion false"), calls)
    }

    @Test
    fun premiumFeatureWithoutPremiumOpensPaywall() {
        show(hasPremium = false)
        click("Motion delected")
        assertEquals(listOf<Any>("premium freemium_motion_detection ${DeviceFeature.MOTION_DETECTION}"), calls)
    }

    @Test
    fun switchesReportTheirNewValue() {
        show()
        click("Notification low battery level")
        click("Monitoring enable sound analysis")
        click("Monitor settings torch")
        click("Settings playback", 1)
        click("Enable IP camera")
        assertEquals(listOf<Any>("lowBattery true", "audio true", "torch false", "playback false", "ipCamera true"), calls)
    }

    @Test
    fun playbackShowsLengthAndStorageEstimate() {
        show()
        listOf("4h", "(2.4 GB)").forEach { compose.onNodeWithText(it).assertExists() }
    }

    @Test
    fun timePlanSettingsOpened() {
        show()
        click("Time plan create")
        assertEquals(listOf<Any>("timePlans"), calls)
    }
}
