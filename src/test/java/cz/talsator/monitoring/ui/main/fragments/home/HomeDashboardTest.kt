package cz.talsator.monitoring.ui.main.fragments.home

import app.domain.CreateSubjectUseCase
import app.domain.OnBoardingDoneUseCase
import app.domain.RegisterAnonymousUseCase
import app.domain.RegisterCameraUseCase
import backendstub.BackendStub
import cz.talsator.monitoring.App
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 131 (and 36 on Home): from the program's start, Home shows the group's children and cameras as the backend holds them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class HomeDashboardTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun homeShowsTheGroupsChildrenAndCameras() {
        val koin = GlobalContext.get()
        runBlocking {
            koin.get<OnBoardingDoneUseCase>().execute()
            koin.get<RegisterAnonymousUseCase>().execute()
            koin.get<CreateSubjectUseCase>().execute(Subject(name = "Anna"))
            // A camera in the group: with only this phone, Home offers pairing instead of the dashboard.
            koin.get<RegisterCameraUseCase>().execute(GenericCamera(title = "Nursery cam", hostname = "10.0.0.7", port = "80"))
        }
        val shown = Screens.follow(max = 2)
        assertEquals("cz.talsator.monitoring.ui.main.MainActivity", shown.last().javaClass.name)
        val texts = Screens.texts(shown.last())
        assertTrue(texts.toString(), "Anna" in texts && "Nursery cam" in texts)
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
