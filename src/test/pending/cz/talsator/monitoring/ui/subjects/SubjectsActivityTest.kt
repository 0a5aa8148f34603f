package cz.talsator.monitoring.ui.subjects

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import app.domain.CreateSubjectUseCase
import app.domain.RegisterAnonymousUseCase
import backendstub.BackendStub
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.TestKeyStore
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.dialogs.DeleteSubjectDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * Jobs 36 and 40 on the real program: the children screen lists the children of the account's group as the backend holds
 * them, and a deleted one leaves both.
 * PENDING (not run): the screen opens on the real App and counts the child ("Subjects: 1"), but the list showed no rows
 * (RecyclerView height 0 under setHasFixedSize; fragment_subjects now gives it 400dp, not yet verified).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class SubjectsActivityTest {
    @Before
    fun account() = runBlocking {
        val koin = GlobalContext.get()
        koin.get<RegisterAnonymousUseCase>().execute()
        koin.get<CreateSubjectUseCase>().execute(Subject(name = "Anna"))
        Unit
    }

    @After
    fun stop() = stopKoin()

    private fun open() = Screens.launch(Intent(RuntimeEnvironment.getApplication(), SubjectsActivity::class.java)) as FragmentActivity

    @Test
    fun listsTheGroupsChildren() {
        val activity = open()
        val texts = Screens.texts(activity)
        assertTrue(texts.toString(), "Anna" in texts)
    }

    /** Job 40: the delete button of a child's row asks first; "Delete" removes the child at the backend and from the list. */
    @Test
    fun childDeletedFromTheListIsRemoved() {
        val activity = open()
        fun annas() = backend!!.records("subjects").count { it["name"].asString == "Anna" }
        val before = annas()
        val list = activity.findViewById<RecyclerView>(R.id.subject_list)!!
        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.subject_name)?.text == "Anna" }
        row.findViewById<View>(R.id.delete)!!.performClick()
        Screens.settle(1)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // the dialog buttons ignore clicks in the first second
        activity.supportFragmentManager.fragments.filterIsInstance<DeleteSubjectDialog>().single()
            .requireDialog().findViewById<View>(R.id.third_button)!!.performClick()
        Screens.settle()
        assertEquals(before - 1, annas())
        assertFalse("Anna" in Screens.texts(activity))
    }

    companion object {
        private var backend: BackendStub? = null

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            TestKeyStore.install() // the program's use cases run before the first screen
            backend = Screens.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend?.stop()
        }
    }
}
