package cz.talsator.monitoring.ui.ipCamera

import android.app.Application
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.ipCamera.CameraVM.CameraState
import cz.talsator.monitoring.ui.ipCamera.CameraVM.IpAddressState
import cz.talsator.monitoring.ui.monitoring.master.models.CommandResult
import cz.talsator.monitoring.ui.monitoring.master.models.ConnectResult
import cz.talsator.monitoring.ui.monitoring.master.models.MediaProfileResult
import cz.talsator.monitoring.ui.monitoring.master.models.ScreenshotResult
import camerastub.OnvifCameraStub
import cz.talsator.monitoring.Screens
import java.net.ServerSocket
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * The IP camera view models over the real repository, camera network and ONVIF library (the screens run in
 * IpCameraScreensTest).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IpCameraJobsTest {
    @get:Rule val backend = Screens.Backend()
    private lateinit var camera: OnvifCameraStub
    private lateinit var w: CameraTestWiring
    private val onvifCamera = GenericCamera(id = "cam-1", hostname = "127.0.0.1", port = "80", username = "admin", password = "secret")

    @Before
    fun start() {
        camera = OnvifCameraStub().start()
        w = CameraTestWiring(backend)
    }

    @After
    fun stop() {
        camera.stop()
    }

    private fun cameras() = backend.records("cameras")

    @Test
    fun addsACameraByAddressAfterCheckingIt() {
        val vm = w.cameraVm()
        vm.cameraState.await { it is CameraState.Loaded }
        vm.registerCamera(onvifCamera.copy(id = ""))
        val registered = vm.cameraState.await { it is CameraState.CameraRegistered } as CameraState.CameraRegistered
        assertEquals(Triple("Acme", "PTZ-200", "nursery-cam"), Triple(registered.manufacturer, registered.model, registered.camera.title))
        assertEquals(listOf("127.0.0.1" to "nursery-cam"), cameras().map { it["ipAddress"].asString to it["title"].asString })
        val again = w.cameraVm()
        again.cameraState.await { it is CameraState.Loaded }
        again.registerCamera(onvifCamera.copy(id = ""))
        again.cameraState.await { it == CameraState.CameraAlreadyAdded }
        assertEquals(1, cameras().size)
    }

    @Test
    fun aCameraTheBackendDoesNotTakeIsNotReportedAdded() {
        val vm = w.cameraVm()
        vm.cameraState.await { it is CameraState.Loaded }
        backend.call("DELETE", "v1/users/user", token = w.token) // the account is closed on another phone meanwhile
        vm.registerCamera(onvifCamera.copy(id = ""))
        vm.cameraState.await { it == CameraState.RegisterCameraError }
        assertTrue(cameras().isEmpty())
    }

    @Test
    fun refusesABadAddressAWrongPasswordOrADeadDevice() {
        val vm = w.cameraVm()
        vm.cameraState.await { it is CameraState.Loaded }
        vm.registerCamera(onvifCamera.copy(hostname = "cam.local"))
        vm.cameraState.await { it == CameraState.RegisterCameraError }
        assertEquals(IpAddressState.WrongFormat, vm.ipAddressState.value)
        vm.resetCameraState()
        vm.registerCamera(onvifCamera.copy(password = "wrong"))
        vm.cameraState.await { it == CameraState.WrongCredentials }
        vm.resetCameraState()
        vm.registerCamera(onvifCamera.copy(port = ServerSocket(0).use { it.localPort }.toString())) // a closed port: no device
        vm.cameraState.await { it == CameraState.WrongHost }
        assertTrue(cameras().isEmpty())
    }

    @Test
    fun connectsGivesTheStreamAndSwitchesProfile() {
        val vm = w.onvifVm()
        vm.connect(onvifCamera)
        ShadowLooper.idleMainLooper()
        val state = vm.states.getValue("cam-1")
        val connected = state.connectResult.await { it is ConnectResult.Success } as ConnectResult.Success
        assertEquals("rtsp://admin:secret@127.0.0.1:8554/main" to "Acme", connected.rtspUri.toString() to connected.manufacturer)
        val profiles = state.mediaProfileResult.await { it is MediaProfileResult.Success } as MediaProfileResult.Success
        assertEquals(listOf("1920x1080", "640x360"), profiles.mediaProfiles.map { it.resolution })
        assertEquals("main", profiles.selectedMediaProfile.token)
        vm.selectMediaProfile("cam-1", profiles.mediaProfiles[1])
        assertEquals("rtsp://admin:secret@127.0.0.1:8554/sub", (state.connectResult.value as ConnectResult.Success).rtspUri.toString())
    }

    @Test
    fun pansLeftThenStops() {
        val vm = w.onvifVm()
        vm.connect(onvifCamera)
        ShadowLooper.idleMainLooper()
        vm.states.getValue("cam-1").connectResult.await { it is ConnectResult.Success }
        vm.moveLeft("cam-1")
        vm.states.getValue("cam-1").commandResult.await { it == CommandResult.Success }
        val ptz = camera.requests.filter { it.first == "ContinuousMove" || it.first == "Stop" }
        assertEquals(listOf("ContinuousMove", "Stop"), ptz.map { it.first })
        assertTrue(ptz[0].second, ptz[0].second.contains("x=\"-1.0\" y=\"0.0\""))
    }

    @Test
    fun aCameraWithoutPtzRefusesToMove() {
        camera.ptz = false
        val vm = w.onvifVm()
        vm.connect(onvifCamera)
        ShadowLooper.idleMainLooper()
        vm.states.getValue("cam-1").connectResult.await { it is ConnectResult.Success }
        vm.moveUp("cam-1")
        vm.states.getValue("cam-1").commandResult.await { it == CommandResult.Failure }
        assertTrue(camera.requests.none { it.first == "ContinuousMove" })
    }

    @Test
    fun takesASnapshotFromTheCamera() {
        val vm = w.onvifVm()
        vm.connect(onvifCamera)
        ShadowLooper.idleMainLooper()
        vm.states.getValue("cam-1").connectResult.await { it is ConnectResult.Success }
        vm.takeScreenshot("cam-1")
        vm.states.getValue("cam-1").screenshotResult.await { it is ScreenshotResult.Success }
        assertEquals(1, w.savedImages.size)
        assertTrue(camera.requests.any { it.first == "GetSnapshotUri" })
    }
}
