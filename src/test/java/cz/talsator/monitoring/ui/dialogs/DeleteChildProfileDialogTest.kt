package cz.talsator.monitoring.ui.dialogs

import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import android.app.Dialog
import android.view.View
import cz.talsator.monitoring.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Deleting a child profile asks first; only "Delete" runs the host's deletion. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeleteChildProfileDialogTest {

    @Test
    fun deleteRunsTheHostActionAndCancelDoesNot() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var deletions = 0
        fun show(): Dialog {
            val dialog = DeleteChildProfileDialog().apply { setOnPositiveAction { deletions++ } }
            dialog.show(activity.supportFragmentManager, null)
            ShadowLooper.idleMainLooper()
            // The dialog buttons ignore clicks within a second of the device clock's start.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
            return dialog.requireDialog()
        }
        val first = show()
        // The builder writes the title into the footer text view of its layout.
        assertEquals("Delete profile", first.findViewById<TextView>(R.id.subtitle_text5)!!.text.toString())
        first.findViewById<View>(R.id.first_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(false, first.isShowing)
        assertEquals(0, deletions)
        show().findViewById<View>(R.id.third_button)!!.performClick()
        assertEquals(1, deletions)
    }
}
