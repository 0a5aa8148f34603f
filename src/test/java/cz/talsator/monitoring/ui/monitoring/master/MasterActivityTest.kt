package cz.talsator.monitoring.ui.monitoring.master

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backendstub.BackendStub
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.TestKeyStore
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import cz.talsator.monitoring.ui.views.premium.MonitoringPremiumButton
import cz.talsator.onvif.OnvifCameraStub
import java.time.Duration
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer

/**
 * The viewer screen opened as Home opens it (StartMasterMonitoring -> MasterActivity.createArgs), for an anonymous
 * (free) user on the backend stand-in; MasterService is bound for real (robolectric.bindRealServices).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class MasterActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private var activity: MasterActivity? = null
    private var camera: OnvifCameraStub? = null

    private fun open(args: Bundle): MasterActivity {
        System.setProperty("robolectric.bindRealServices", "true")
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.READ_MEDIA_IMAGES)
        TestKeyStore.install() // the program's encrypted preferences
        // The playback page's LIVE button blinks forever (an infinite Compose animation): with a free-running
        // Choreographer, Robolectric's idle() never ends; paused, frames follow the clock that Screens.settle advances.
        ShadowChoreographer.setPaused(true)
        Screens.execute("app.domain.OnBoardingDoneUseCase")
        Screens.execute("app.domain.RegisterAnonymousUseCase")
        return (Screens.launch(Intent(app, MasterActivity::class.java).putExtras(args)) as MasterActivity).also { activity = it }
    }

    private fun child() = open(MasterActivity.createArgs(GenericMonitoringSubject.GenericSubject(Subject(id = "subject1", name = "Anna"))))

    /** Job 54: one child, full screen, with the service watching it; its health check reports even before MQTT is up. */
    @Test
    fun watchOneChild() {
        val screen = child()
        Screens.show(screen, 1)
        assertEquals("Anna", screen.supportActionBar?.title)
        val service = screen.masterService!!
        assertTrue(service.slaveStates.containsKey("subject1"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46)) // the service's first health check
        Screens.until { service.healthCheckResults().value!!.containsKey("subject1") }
    }

    /** Job 55: two children picked on Home open as a grid of tiles; a tile opens its child, back returns to the grid. */
    @Test
    fun watchSeveralChildrenInAGrid() {
        val children = arrayOf<GenericMonitoringSubject>(GenericMonitoringSubject.GenericSubject(Subject(id = "subject1", name = "Anna")),
            GenericMonitoringSubject.GenericSubject(Subject(id = "subject2", name = "Ben")))
        val screen = open(MasterActivity.createArgsForSubjects(children))
        val grid = screen.findViewById<View>(R.id.scroll_view)!!
        fun tile(name: String): View? {
            fun find(v: View): TextView? = if (v is TextView && v.text.toString() == name) v
                else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            var v: View? = find(screen.findViewById(R.id.content_layout)!!)
            while (v != null && !v.hasOnClickListeners()) v = v.parent as? View
            return v
        }
        Screens.until { tile("Anna") != null && tile("Ben") != null }
        assertTrue(screen.masterService!!.slaveStates.keys.containsAll(listOf("subject1", "subject2")))
        tile("Ben")!!.performClick()
        Screens.settle(1)
        assertEquals("Ben", screen.supportActionBar?.title)
        assertEquals(View.INVISIBLE, grid.visibility)
        screen.onBackPressedDispatcher.onBackPressed()
        Screens.settle(1)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(screen.getString(R.string.master_subjects_empty_title), screen.supportActionBar?.title)
    }

    /**
     * Jobs 57-59 for a free account: the baby's sound is muted for it, and the speaker, light and camera-switch
     * controls open the paywall (the light one on its LIGHT page).
     */
    @Test
    fun freeUserMuteTorchAndCameraSwitchOpenThePaywall() {
        val screen = child()
        val service = screen.masterService!!
        Screens.until { service.masterState.hasPremium.value == false }
        Screens.until { service.subjectStates.getValue("subject1").muteOn.value == true } // job 57
        while (Screens.nextStarted() != null) Unit
        fun paywallOf(id: Int): Intent {
            screen.findViewById<MonitoringPremiumButton>(id)!!.disabledClickContainer.performClick()
            return Screens.nextStarted()!!.also { assertEquals(FullScreenDialogActivity::class.java.name, it.component!!.className) }
        }
        paywallOf(R.id.premium_button_three) // job 57: speaker
        assertEquals("LIGHT", paywallOf(R.id.fourth_premium_button).extras!!.get("freemium_dialog_type").toString()) // job 58
        paywallOf(R.id.premium_button) // job 59: switch camera
    }

    /** Jobs 97-99: an IP camera opened in the viewer gets its stream, pans on a direction view and asks for a snapshot. */
    @Test
    fun ipCameraLivePtzAndSnapshot() {
        val stub = OnvifCameraStub().start().also { camera = it }
        val cam = GenericCamera(id = "cam-1", hostname = "127.0.0.1", port = "80", username = "admin", password = "secret", title = "Hall")
        val screen = open(MasterActivity.createArgs(GenericMonitoringSubject.Camera(cam)))
        Screens.until { screen.findViewById<TextView>(R.id.cameraTitle)!!.text.toString() == "PTZ-200 Acme" } // job 97
        assertEquals("Hall", screen.supportActionBar?.title)
        assertTrue(stub.requests.any { it.first == "GetStreamUri" })
        tap(screen.findViewById(R.id.directionIconLeft)!!) // job 98
        Screens.until { stub.requests.map { it.first }.containsAll(listOf("ContinuousMove", "Stop")) }
        tap(screen.findViewById(R.id.scanQrButton)!!) // job 99, up to the camera's snapshot (the share sheet isn't reached yet)
        Screens.until { stub.requests.any { it.first == "GetSnapshotUri" } }
    }

    /** A tap lands on the part of a compound view that listens for clicks. */
    private fun tap(view: View) {
        fun find(v: View): View? = if (v.hasOnClickListeners()) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(view)!!.performClick()
    }

    @After
    fun tearDown() {
        // finish() alone doesn't run the lifecycle under Robolectric: the screen stays resumed and the LIVE blink keeps a
        // frame pending in Compose's process-wide AndroidUiDispatcher.Main; Robolectric's reset drops that frame, the
        // dispatcher (still "frame scheduled") never asks for another, and the Compose screens of later tests stay empty.
        // Destroyed, the screen's recomposer stops the animation and settle runs the pending frame.
        activity?.let { a ->
            a.finish()
            with(InstrumentationRegistry.getInstrumentation()) { callActivityOnPause(a); callActivityOnStop(a); callActivityOnDestroy(a) }
        }
        Screens.settle(1)
        camera?.stop()
        System.clearProperty("robolectric.bindRealServices")
        stopKoin()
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
