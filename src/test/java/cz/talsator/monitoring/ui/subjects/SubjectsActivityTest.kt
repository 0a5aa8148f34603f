package cz.talsator.monitoring.ui.subjects

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.domain.CreateSubjectUseCase
import backendstub.BackendStub
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.dialogs.DeleteSubjectDialog
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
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
 * Jobs 36-38 and 40 on the real program: the children screen lists the children of the account's group as the backend
 * holds them; its add sheet creates a child, a row's edit sheet renames one, a row's delete removes one.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class SubjectsActivityTest {
    private lateinit var backend: BackendStub

    @Before
    fun account() {
        backend = Screens.startBackend()
        SignedInUser.register()
        runBlocking { GlobalContext.get().get<CreateSubjectUseCase>().execute(Subject(name = "Anna")) }
    }

    @After
    fun stop() { stopKoin(); backend.stop() }

    private fun open() = Screens.launch(Intent(RuntimeEnvironment.getApplication(), SubjectsActivity::class.java)) as FragmentActivity

    private fun names() = backend.records("subjects").map { it["name"].asString }

    private fun row(activity: FragmentActivity, name: String): View {
        val list = activity.findViewById<RecyclerView>(R.id.subject_list)!!
        return (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.subject_name)?.text == name }
    }

    /** Types [name] into the open child sheet and presses its OK button. */
    private fun saveSheet(activity: FragmentActivity, name: String) {
        Screens.settle(1)
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<BottomSheetSubjectFragment>().single()
        val view = sheet.requireView()
        view.findViewById<TextView>(R.id.input_subject_name)!!.text = name
        view.findViewById<View>(R.id.btn_ok)!!.performClick()
        Screens.settle()
    }

    @Test
    fun listsTheGroupsChildren() {
        val texts = Screens.texts(open())
        assertTrue(texts.toString(), "Anna" in texts)
    }

    /** Job 37: the add button opens the child sheet; a name and OK create the child at the backend and in the list. */
    @Test
    fun childAddedFromTheSheet() {
        val activity = open()
        activity.findViewById<View>(R.id.add_subject)!!.performClick()
        saveSheet(activity, "Ben")
        assertEquals(listOf("Anna", "Ben"), names().sorted())
        assertTrue("Ben" in Screens.texts(activity))
    }

    /** Job 38: a row's edit button opens the sheet with the child; a new name is stored at the backend. */
    @Test
    fun childRenamedFromItsRow() {
        val activity = open()
        row(activity, "Anna").findViewById<View>(R.id.edit)!!.performClick()
        saveSheet(activity, "Anička")
        assertEquals(listOf("Anička"), names())
        assertTrue("Anička" in Screens.texts(activity))
    }

    /** Job 40: the delete button of a child's row asks first; "Delete" removes the child at the backend and from the list. */
    @Test
    fun childDeletedFromTheListIsRemoved() {
        val activity = open()
        row(activity, "Anna").findViewById<View>(R.id.delete)!!.performClick()
        Screens.settle(1)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // the dialog buttons ignore clicks in the first second
        activity.supportFragmentManager.fragments.filterIsInstance<DeleteSubjectDialog>().single()
            .requireDialog().findViewById<View>(R.id.third_button)!!.performClick()
        Screens.settle()
        assertEquals(emptyList<String>(), names())
        assertFalse("Anna" in Screens.texts(activity))
    }
}
