package cz.talsator.monitoring.ui.billing.dialogs

import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.billing.dialogs.tools.ToolsBottomSheet
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The tools sheet lists the documents, and a tapped one is offered to a viewer app. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ToolsBottomSheetTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun tappedDocumentOpensInAChosenApp() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        ToolsBottomSheet().show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithText(activity.getString(R.string.ultimate_home_security_checklist_title)).performScrollTo().performClick()

        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://www.vendor.example/data/Ultimate-Home-Security-Checklist-1.pdf", view.dataString)
    }
}
