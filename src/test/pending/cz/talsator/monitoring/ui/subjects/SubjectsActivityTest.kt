package cz.talsator.monitoring.ui.subjects

import android.content.Intent
import app.domain.CreateSubjectUseCase
import app.domain.RegisterAnonymousUseCase
import backendstub.BackendStub
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.device.models.Subject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Job 36: the children screen lists the children of the account's group, as the backend holds them.
 * Waits here until App and this screen are in the build (runs on the real App and the backend stand-in); not yet run. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SubjectsActivityTest {
    private val backend: BackendStub = Screens.startBackend()

    @After
    fun stop() = backend.stop()

    @Test
    fun listsTheGroupsChildren() {
        val koin = GlobalContext.get()
        runBlocking {
            koin.get<RegisterAnonymousUseCase>().execute()
            koin.get<CreateSubjectUseCase>().execute(Subject(name = "Anna"))
        }
        val activity = Screens.launch(Intent(RuntimeEnvironment.getApplication(), SubjectsActivity::class.java))
        val texts = Screens.texts(activity)
        assertTrue(texts.toString(), "Anna" in texts)
    }
}
