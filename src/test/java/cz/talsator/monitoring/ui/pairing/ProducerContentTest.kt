package cz.talsator.monitoring.ui.pairing

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import cz.talsator.monitoring.ui.pairing.fragments.producer.ProducerContent
import cz.talsator.monitoring.ui.pairing.fragments.producer.ProducerVM.ProducerPairingState
import cz.talsator.monitoring.ui.pairing.fragments.start.PairingActions
import cz.talsator.monitoring.ui.pairing.fragments.start.PairingContent
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** While the code is being made the viewer sees a spinner; then the code shows as one tile a digit and as a QR image. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProducerContentTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun codeShowsAsTilesAndQrOnceCreated() {
        val state = mutableStateOf<ProducerPairingState?>(ProducerPairingState.CreatingCode)
        val code = mutableStateOf<String?>(null)
        compose.setContent { ProducerContent(state.value, code.value) }
        compose.onNodeWithText("Activity creating pairing code").assertExists()

        state.value = ProducerPairingState.CodeCreated("482913")
        code.value = "482913"
        compose.onAllNodesWithText("Activity creating pairing code").assertCountEquals(0)
        "482913".forEach { compose.onNodeWithText(it.toString()).assertExists() }
        compose.onNodeWithContentDescription("482913").assertExists()
        compose.onNodeWithText("Create code qr info").assertExists()
    }

    @Test
    fun loggedInUserIsOfferedTheBabyTrackerInsteadOfTheAccountActions() {
        var opened = false
        compose.setContent { PairingContent(loggedIn = true, actions = PairingActions(openBabyTrackerClicked = { opened = true })) }
        listOf("Already have account", "Login button", "Register title", "Login skip").forEach { compose.onAllNodesWithText(it).assertCountEquals(0) }
        compose.onNodeWithText("Baby tracker").performScrollTo().performClick()
        assertTrue(opened)
    }
}
