package cz.talsator.monitoring.ui.monitoring.slave

import android.app.Application
import android.app.Dialog
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.dialogs.EndMonitoringSlaveDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import cz.talsator.monitoring.TestWiring

/** Camera side: ending monitoring asks first; only "Yes" closes the camera screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EndMonitoringSlaveDialogTest {

    @After
    fun tearDown() { stopKoin() }

    @Test
    fun yesClosesTheCameraScreenAndNoDoesNot() {
        // Logging writes through Koin's LogWriter (kept by Logging once a test has resolved it).
        startKoin { modules(TestWiring.logModule) }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        fun show(): Dialog {
            val dialog = EndMonitoringSlaveDialog()
            dialog.show(activity.supportFragmentManager, null)
            ShadowLooper.idleMainLooper()
            // The dialog buttons ignore clicks within a second of the device clock's start.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
            return dialog.requireDialog()
        }
        show().findViewById<View>(R.id.first_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(false, activity.isFinishing)
        show().findViewById<View>(R.id.third_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(true, activity.isFinishing)
    }
}
