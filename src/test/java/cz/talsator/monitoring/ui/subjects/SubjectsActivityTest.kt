package cz.talsator.monitoring.ui.subjects

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.domain.CreateSubjectUseCase
import app.domain.RegisterAnonymousUseCase
import backendstub.BackendStub
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.device.models.Subject
import kotlinx.coroutines.runBlocking
import org.junit.After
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

/**
 * Jobs 36-37 on the real program: the children screen lists the children of the account's group as the backend holds
 * them, and a child named in the add-child sheet is created on the backend and joins the list.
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
        val texts = Screens.texts(open())
        assertTrue(texts.toString(), "Anna" in texts)
    }

    @Test
    fun childNamedInTheSheetIsCreated() {
        val activity = open()
        activity.findViewById<View>(R.id.add_subject)!!.performClick()
        Screens.settle(1)
        val sheet = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().requireDialog()
        sheet.findViewById<EditText>(R.id.input_subject_name)!!.setText("Ben")
        sheet.findViewById<View>(R.id.btn_ok)!!.performClick()
        Screens.settle()
        assertTrue("Ben" in backend!!.records("subjects").map { it["name"].asString })
        assertTrue("Ben" in Screens.texts(activity))
    }

    companion object {
        private var backend: BackendStub? = null

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Screens.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend?.stop()
        }
    }
}
