package cz.talsator.clones.ui.about

import android.app.Application
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cz.gartelix.lois.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** C11: the clones About screen shows the version and its Play Store button opens the store page. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AboutFragmentTest {
    @Test
    fun showsVersionAndOpensPlayStore() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        controller.get().setTheme(R.style.AppTheme)
        val activity = controller.setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, AboutFragment()).commitNow()
        assertEquals("3.8.0+master.e40aaf6f6", activity.findViewById<TextView>(R.id.version)!!.text.toString())
        activity.findViewById<android.view.View>(R.id.play_store_button)!!.performClick()
        assertEquals(AboutFragment.playStoreUri, shadowOf(activity).nextStartedActivity.data)
    }
}
