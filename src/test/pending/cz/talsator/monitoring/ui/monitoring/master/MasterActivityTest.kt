package cz.talsator.monitoring.ui.monitoring.master

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import backendstub.BackendStub
import cz.talsator.monitoring.App
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.models.Subject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.reflect.full.callSuspend

/**
 * WAITS in src/test/pending: needs the test AndroidKeyStore (TestKeyStore via Screens.launch) and Firebase Sessions out of
 * the manifest. With a local keystore it reached MasterService (bound, monitoring started), then HealthCheckReportCreator
 * read MqttWrapperImpl.connection before MQTT connected (UninitializedPropertyAccessException) and the main thread kept busy.
 * The viewer screen opened as Home opens it (StartMasterMonitoring -> MasterActivity.createArgs), for a paired
 * anonymous user on the backend stand-in; MasterService is bound for real (robolectric.bindRealServices).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class MasterActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private var activity: MasterActivity? = null

    private fun open(args: Bundle): MasterActivity {
        System.setProperty("robolectric.bindRealServices", "true")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CHANGE_NETWORK_STATE)
        execute("app.domain.OnBoardingDoneUseCase")
        execute("app.domain.RegisterAnonymousUseCase")
        return (Screens.launch(Intent(app, MasterActivity::class.java).putExtras(args)) as MasterActivity).also { activity = it }
    }

    private fun subject(id: String, name: String) = GenericMonitoringSubject.GenericSubject(Subject(id = id, name = name))

    /** Job 54: one child, full screen, with the service watching it. */
    @Test
    fun watchOneChild() {
        val screen = open(MasterActivity.createArgs(subject("subject1", "Anna")))
        Screens.show(screen, 1)
        assertEquals("Anna", screen.supportActionBar?.title)
        val service = assertNotNull(screen.masterService).let { screen.masterService!! }
        assertTrue(service.slaveStates.containsKey("subject1"))
    }

    @After
    fun tearDown() {
        activity?.finish()
        Screens.settle(1)
        System.clearProperty("robolectric.bindRealServices")
        stopKoin()
    }

    private fun execute(useCase: String) {
        val type = Class.forName(useCase).kotlin
        val instance = GlobalContext.get().get<Any>(type)
        runBlocking { type.members.first { it.name == "execute" }.callSuspend(instance) }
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
