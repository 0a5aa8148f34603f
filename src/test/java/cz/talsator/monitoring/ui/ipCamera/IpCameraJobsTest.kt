package cz.talsator.monitoring.ui.ipCamera

import android.app.Application
import backendstub.BackendStub
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.ui.ipCamera.CameraVM.CameraState
import cz.talsator.monitoring.ui.ipCamera.CameraVM.IpAddressState
import cz.talsator.monitoring.ui.ipCamera.CameraVM.OnvifDiscoveryState
import cz.talsator.monitoring.ui.monitoring.master.models.CommandResult
import cz.talsator.monitoring.ui.monitoring.master.models.ConnectResult
import cz.talsator.monitoring.ui.monitoring.master.models.MediaProfileResult
import cz.talsator.monitoring.ui.monitoring.master.models.ScreenshotResult
import cz.talsator.onvif.OnvifCameraStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Jobs 92-100: the IP camera view models over the real repository, camera network and ONVIF library. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IpCameraJobsTest {
    private lateinit var backend: BackendStub
    private lateinit var camera: OnvifCameraStub
    private lateinit var w: CameraTestWiring
    private val onvifCamera = GenericCamera(id = "cam-1", hostname = "127.0.0.1", port = "80", username = "admin", password = "secret")

    @Before
    fun start() {
        backend = BackendStub(0).start()
        camera = OnvifCameraStub().start()
        w = CameraTestWiring(backend)
    }

    @After
    fun stop() {
        camera.stop(); backend.stop()
    }

    private fun cameras() = backend.records("cameras")

    @Test
    fun job92_listsTheGroupCameras() {
        w.call("POST", "v2/cameras", "{\"cameraType\":\"ONVIF\",\"ipAddress\":\"10.0.0.9\",\"port\":\"80\",\"title\":\"Hall\",\"username\":\"u\",\"password\":\"p\"}")
        val loaded = w.cameraVm().cameraState.await { it is CameraState.Loaded } as CameraState.Loaded
        assertEquals(listOf("10.0.0.9" to "Hall"), loaded.cameras.map { it.hostname to it.title })
    }

    @Test
    fun job93_discoveryFindsTheCameraOnTheLan() {
        val vm = w.cameraVm()
        vm.startOnvifDiscovery()
        val found = vm.onvifDiscoveryState.await(25000) { it is OnvifDiscoveryState.Success } as OnvifDiscoveryState.Success
        assertEquals(listOf("127.0.0.1" to "nursery-cam"), found.cameras.map { it.hostname to it.title })
    }

    @Test
    fun job94_addsACameraByAddressAfterCheckingIt() {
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
    fun job94_refusesABadAddressOrADeadDevice() {
        val vm = w.cameraVm()
        vm.cameraState.await { it is CameraState.Loaded }
        vm.registerCamera(onvifCamera.copy(hostname = "cam.local"))
        vm.cameraState.await { it == CameraState.RegisterCameraError }
        assertEquals(IpAddressState.WrongFormat, vm.ipAddressState.value)
        camera.stop()
        vm.resetCameraState()
        vm.registerCamera(onvifCamera)
        vm.cameraState.await { it == CameraState.RegisterCameraError }
        assertTrue(cameras().isEmpty())
    }

    @Test
    fun job95_and96_editsThenDeletesACamera() {
        w.call("POST", "v2/cameras", "{\"cameraType\":\"ONVIF\",\"ipAddress\":\"127.0.0.1\",\"port\":\"80\",\"title\":\"Old\",\"username\":\"admin\",\"password\":\"secret\"}")
        val vm = w.cameraVm()
        val stored = (vm.cameraState.await { it is CameraState.Loaded } as CameraState.Loaded).cameras.single()
        vm.updateCamera(stored.copy(title = "Crib"))
        vm.cameraState.await { it is CameraState.CameraUpdated }
        assertEquals("Crib", cameras().single()["title"].asString)
        vm.deleteCamera(stored)
        vm.cameraState.await { it == CameraState.CameraDeleted }
        assertTrue(cameras().isEmpty())
    }

    @Test
    fun job97_and100_connectsGivesTheStreamAndSwitchesProfile() {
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
    fun job98_pansLeftThenStops() {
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
    fun job98_aCameraWithoutPtzRefusesToMove() {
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
    fun job99_takesASnapshotFromTheCamera() {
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
