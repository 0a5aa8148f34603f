package cz.talsator.monitoring.ui.monitoring.slave

import android.app.Application
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.Intent
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.getOrNull
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import app.connection.MqttBroker
import app.device.DeviceRepository
import app.domain.DownloadVideoForSharingUseCase
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import app.monitoring.master.MqttMonitoringMaster
import app.monitoring.master.StatusListener
import com.google.gson.Gson
import com.google.gson.JsonParser
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.helpers.Permissions
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.messenger.models.ControlMessageData
import cz.talsator.monitoring.messenger.models.MessageType
import android.graphics.Bitmap
import android.graphics.Rect
import com.arthenica.ffmpegkit.FFmpegKit
import java.io.File
import java.io.ByteArrayOutputStream
import okhttp3.OkHttpClient
import okhttp3.Request
import org.koin.androidx.viewmodel.ext.android.getViewModel
import cz.talsator.monitoring.ui.views.premium.MonitoringPremiumButton
import cz.talsator.monitoring.ui.views.premium.MonitoringPremiumSwitch
import cz.talsator.monitoring.webrtc.models.MediaSources
import java.nio.ByteBuffer
import java.nio.ByteOrder
import cz.talsator.monitoring.webrtc.models.VolumeCallback
import org.webrtc.audio.JavaAudioDeviceModule
import org.webrtc.JavaI420Buffer
import org.webrtc.VideoFrame
import cz.talsator.monitoring.webrtc.WebRtc
import java.lang.reflect.Proxy
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The camera phone: from Home's "start as
 * camera" the program opens SlaveActivity, which loads the monitoring settings (servers from v1/settings), binds
 * SlaveService (Robolectric creates and binds the real service: robolectric.bindRealServices) that runs in the
 * foreground with its notification, and whose messenger answers a parent's viewer on the backend's broker.
 * The phone has a back camera with a torch and a front camera (Robolectric's CameraManager); the WebRTC stand-in's
 * capturers deliver no frames.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class SlaveActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val calls = Collections.synchronizedList(mutableListOf<String>())
    private var viewer: MqttClone? = null
    private var camera: Camera? = null

    /** The viewer's status listener: calls are recorded. */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StatusListener::class.java)) { _, m, args ->
        calls.add(m.name + ":" + args.orEmpty().joinToString(","))
        if (m.name == "onRtcMessage") viewerPeers?.onRtcMessageReceived(args[0] as String, args[1] as RtcSubtype, args[2] as RtcMessageData?)
        null
    } as StatusListener

    /** The viewer's peer connections, signalled through its messenger. */
    private var viewerPeers: MqttBroker? = null
    private val viewerThread = Executors.newSingleThreadExecutor()

    @After
    fun tearDown() {
        viewerPeers?.run { clear(); release() }
        viewerThread.shutdownNow()
        camera?.takeUnless { it.screen.isDestroyed }?.service?.onDestroy() // as when the last client unbinds: the service's clean-up runs
        Screens.settle(1)
        viewer?.disconnect()
        System.clearProperty("robolectric.bindRealServices")
        GlobalContext.getOrNull()?.get<MqttClone>()?.disconnect()
        stopKoin()
    }

    private fun <T : Any> koin(type: Class<T>): T = GlobalContext.get().get(type.kotlin)

    /** A call to the backend as another phone of the family makes it. */
    private fun call(method: String, path: String, json: String?, token: String? = null) = backend.call(method, path, json, token)

    private class Camera(val screen: SlaveActivity, val service: SlaveService, val subject: String, val parent: MqttMonitoringMaster)

    private class Family(val token: String, val email: String, val subject: String)

    /** The phone's cameras as CameraManager lists them: "0" at the back with a torch, "1" at the front. */
    private fun addCameras() {
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        listOf(CameraCharacteristics.LENS_FACING_BACK, CameraCharacteristics.LENS_FACING_FRONT).forEachIndexed { id, facing ->
            val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
            shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, facing)
            shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, facing == CameraCharacteristics.LENS_FACING_BACK)
            cameras.addCamera(id.toString(), characteristics)
        }
    }

    /**
     * A user who finished onboarding with an (anonymous) account, whose family has a parent's phone (paired with this
     * phone's code) and a child, taps Home's "start as camera". [family] runs before the camera starts.
     */
    private fun startCamera(family: (Family) -> Unit = {}): Camera {
        System.setProperty("robolectric.bindRealServices", "true")
        addCameras()
        Screens.follow(max = 2) // the first start: Splash registers this phone with the backend, then onboarding
        SignedInUser.register()
        val token = koin(MonitoringStorage::class.java).getAccessToken()!!
        val user = JsonParser.parseString(call("GET", "v1/users/user", null, token)).asJsonObject
        val group = user.get("groupUUID").asString
        val deviceId = runBlocking { koin(DeviceRepository::class.java).getDeviceId().getOrThrow() }
        call("POST", "v1/devices", "{\"uuid\":\"parent-phone\",\"model\":\"Pixel\",\"name\":\"Parent phone\",\"capabilities\":\"{\\\"cameras\\\":[],\\\"codecs\\\":[\\\"VP8\\\"]}\"}")
        val code = JsonParser.parseString(call("POST", "v1/pairing_codes/generate", "{\"deviceUUID\":\"$deviceId\",\"groupUUID\":\"$group\"}")).asJsonObject.get("code").asString
        call("POST", "v1/pairing_codes/consume", "{\"code\":\"$code\",\"deviceUUID\":\"parent-phone\"}")
        val subject = JsonParser.parseString(call("POST", "v1/groups/$group/subjects", "{\"name\":\"Baby\",\"avatarType\":\"DEFAULT_1\"}", token)).asJsonObject.get("uuid").asString
        family(Family(token, user.get("email").asString, subject))

        // The parent's phone watches the child.
        viewer = MqttCloneImpl(Gson(), app.getString(R.string.mqtt_base_topic)).apply {
            connect(MqttServer(MqttServerConnection("tcp://", "127.0.0.1", backend!!.mqttPort(), "", "stub", "stub"), null, null), null, "parent-phone", group, null)
        }
        val parent = MqttMonitoringMaster(viewer!!).apply { startMonitoring(subject, "parent-phone", listener) }

        val main = SignedInUser.openMain()
        shadowOf(app).grantPermissions(*Permissions.WebRtc.permissions)
        val start = app.getString(R.string.home_start_monitoring)
        try { Screens.until { start in Screens.texts(main) } } finally { Screens.show(main, 1) }
        Screens.tap(main, start)
        // Main asked for permissions before (the platform's permission screen); the click opens the camera screen.
        val next = generateSequence { Screens.nextStarted() }.firstOrNull { it.component?.className == SlaveActivity::class.java.name }
        val screen = Screens.launch(next!!) as SlaveActivity
        Screens.until { screen.slaveService != null }
        Screens.show(screen, 2)
        return Camera(screen, screen.slaveService!!, subject, parent).also { camera = it }
    }

    @Test
    fun homeStartsThisPhoneAsTheCamera() {
        val camera = startCamera { family -> backend.setPaid(family.email, true) } // the torch is a paid control
        // The phone's own camera preview lies on the screen, at the full width below the toolbar (the controls over it).
        val (preview, toolbar) = listOf(R.id.video_view, R.id.toolbar).map { Rect().also { r -> Screens.onScreen(camera.screen, it).getGlobalVisibleRect(r) } }
        assertTrue("$preview", preview.width() == camera.screen.window.decorView.width && preview.height() >= 240 && preview.top >= toolbar.bottom)
        // The service runs in the foreground with its notification; the parent hears from it.
        val notification = shadowOf(camera.service).lastForegroundNotification
        assertEquals(app.getString(R.string.running_in_background), shadowOf(notification).contentText)
        assertTrue(app.getSystemService(NotificationManager::class.java)!!.activeNotifications.isNotEmpty())
        TestWiring.waitFor(calls, "onStorageStatus")
        assertTrue(Screens.texts(camera.screen).contains("Baby"))
        // A tap on the torch turns this phone's light on: the back camera's torch and, the preview being off, the screen
        // (white, with its turn-off button over it); a second tap, on that button, turns both off.
        Screens.until { camera.service.localSlaveState.hasPremium.value == true }
        val torch = Screens.onScreen(camera.screen, R.id.fourth_premium_button) as MonitoringPremiumButton
        val (cameras, light) = shadowOf(app.getSystemService(CameraManager::class.java)) to camera.screen.findViewById<View>(R.id.divider9)!!
        Screens.touch(torch.button)
        Screens.until { torch.isChecked() && cameras.getTorchMode("0") && light.isShown }
        Screens.touch(Screens.onScreen(camera.screen, R.id.close_button2))
        Screens.until { !torch.isChecked() && !cameras.getTorchMode("0") && !light.isShown }
        // With the preview on the torch is the back camera's alone (the screen reads the torch of the camera in use), and it
        // stays on. The video toggle starts checked while the service holds no preview state: a first tap unchecks it, a
        // second turns the preview on.
        val video = Screens.onScreen(camera.screen, R.id.checkable_button2)
        repeat(2) { Screens.touch(video) }
        Screens.until { camera.service.localSlaveState.videoPreviewOn.value == true }
        Screens.touch(torch.button)
        Screens.settle(1)
        assertTrue("${torch.isChecked()} ${cameras.getTorchMode("0")}", torch.isChecked() && cameras.getTorchMode("0") && !light.isShown)
        Screens.touch(torch.button)
        Screens.until { !torch.isChecked() && !cameras.getTorchMode("0") }

        // A tap on the notification asks for the running screen (single top, clear top: the platform hands it that screen's
        // onNewIntent; without them it starts a second camera screen), which goes on monitoring.
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SlaveActivity::class.java.name, open.component?.className)
        val top = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        assertEquals(top, open.flags and top)
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(camera.screen, open)
        Screens.settle(1)
        assertTrue(!camera.screen.isFinishing && camera.screen.slaveService === camera.service)

        // Quit: the platform hands the action's service intent to the running service; the camera ends as the screen's own
        // end does (the actual subject deleted, the role NONE: Main restores no camera), and with the screen goes the notification.
        val storage = koin(MonitoringStorage::class.java)
        assertEquals("SLAVE", storage.getSelectedSubjectRole())
        val quit = notification.actions.single { it.title.toString() == app.getString(R.string.quit) }.actionIntent
        camera.service.onStartCommand(shadowOf(quit).savedIntent, 0, 1)
        assertTrue(camera.screen.isFinishing)
        Screens.until { storage.getSelectedSubjectRole() == "NONE" && storage.getActualSubject().isNullOrEmpty() }
        Screens.end(camera.screen)
        Screens.settle(1) // the last unbind destroys the service
        assertTrue(app.getSystemService(NotificationManager::class.java)!!.activeNotifications.isEmpty())
    }

    /** The parent's torch, camera switch and save-mode controls reach the service and the phone. */
    @Test
    fun parentsControlsChangeTheCamera() {
        val camera = startCamera()
        val torchOf = camera.screen.getViewModel<SlaveActivityVM>().torchCapabilitiesLiveData
        val cameras = shadowOf(app.getSystemService(CameraManager::class.java))
        Screens.until { camera.service.slaveState.cameraId.value == "0" && torchOf.value == SlaveActivityVM.TorchCapabilities.OnOff }
        runBlocking { camera.parent.setTorch(camera.subject, 80) }
        TestWiring.waitFor(calls, "onBrightness:80")
        assertEquals(80.toByte(), camera.service.slaveState.torchBrightness.value)
        assertTrue(cameras.getTorchMode("0"))

        camera.parent.switchCamera(camera.subject, null)
        Screens.until { koin(WebRtc::class.java).getOrientation() == Orientation.FRONT }
        TestWiring.waitFor(calls, "onCameraChanged:1,${camera.subject}") // the viewer hears the front camera's id
        Screens.until { camera.service.slaveState.cameraId.value == "1" && torchOf.value == SlaveActivityVM.TorchCapabilities.NoTorch } // the front camera has no torch
        runBlocking { camera.parent.setTorch(camera.subject, 0) }
        Screens.until { camera.service.slaveState.torchBrightness.value == 0.toByte() }
        assertTrue(!cameras.getTorchMode("0")) // the back camera's torch goes out

        runBlocking { camera.parent.setSaveMode(true, false, true, camera.subject) }
        Screens.until { camera.service.slaveState.isPowerSaveModeEnabled.value == true }
        TestWiring.waitFor(calls, "onPowerSaveSettings:true,false,true")
    }

    /** On the camera phone: once the viewer's peer connects, the camera's tutorial (first use) points at its controls. */
    @Test
    fun cameraTutorialWhenTheViewerConnects() {
        val camera = startCamera()
        val server = MqttServer(MqttServerConnection("tcp://", "127.0.0.1", backend.mqttPort(), "", "stub", "stub"), null, null)
        val peers = TestWiring.peers("parent-phone", ServersSettings(server, emptyList(), emptyList(), emptyList()), CoroutineScope(viewerThread.asCoroutineDispatcher()), calls, camera.parent::sendRtc)
        viewerPeers = peers
        peers.connect(camera.subject, runBlocking { koin(DeviceRepository::class.java).getDeviceId().getOrThrow() })
        Screens.until { camera.service.slaveState.connectionState.value == ConnectionState.CONNECTED }
        Screens.until { shadowOf(app).latestPopupWindow?.isShowing == true }
        val tutorial = shadowOf(app).latestPopupWindow
        assertTrue(Screens.texts(tutorial.contentView).toString(), "Tutorial step b" in Screens.texts(tutorial.contentView))
        tutorial.dismiss()
    }

    /** The parent starts a lullaby of v1/playlist; the camera phone plays it at the parent's volume. */
    @Test
    fun parentsLullabyPlaysOnTheCameraPhone() {
        val camera = startCamera { backend!!.addPlaylistCategory("Lullabies", "Brahms") }
        val player = camera.service.slaveState.audioPlayerState
        Screens.until { camera.service.localSlaveState.playlistCategories.value.orEmpty().isNotEmpty() }
        val track = camera.service.localSlaveState.playlistCategories.value!!.first().tracks.first()
        camera.parent.setLullabyTrack(camera.subject, track.uuid, ControlMessageData.LullabyPlayerState.PLAYING, 0.35f)
        Screens.until { player.track.value?.uuid == track.uuid && player.isPlaying.value == true }
        assertEquals(35, player.remoteVolume.value)
        TestWiring.waitFor(calls, "onLullabyState:${track.uuid},PLAYING")
    }

    /** Battery and network changes of the camera phone reach the parent. */
    @Test
    fun batteryAndConnectivityReachTheParent() {
        val camera = startCamera()
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 12)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING))
        TestWiring.waitFor(calls, "onBattery:Battery(level=12, state=STATE_UNPLUGGED)")

        val wifi = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) }
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks
            .filter { it.javaClass.name.startsWith(SlaveService::class.java.name) }
            .forEach { it.onCapabilitiesChanged(ShadowNetwork.newInstance(1), wifi) }
        TestWiring.waitFor(calls, "onConnectivityState:STATE_WIFI")
    }

    /** The child's enabled time plan with light now switches the torch on when the camera starts. */
    @Test
    fun timePlanSwitchesTheLight() {
        val days = java.time.DayOfWeek.values().joinToString(",") { "\"$it\"" }
        val camera = startCamera { family ->
            call("POST", "v1/time_plan", "{\"subjectUUID\":\"${family.subject}\",\"enabled\":true,\"activities\":" +
                "[{\"activityType\":\"LIGHT\",\"days\":[$days],\"timeFrom\":\"00:00\",\"timeTo\":\"23:59\"}]}", family.token)
        }
        Screens.until { camera.service.slaveState.runAlleTor.value == true }
        TestWiring.waitFor(calls, "onBrightness:127")
        assertTrue(shadowOf(app.getSystemService(CameraManager::class.java)).getTorchMode("0"))
    }

    /** A paid family's camera screen locks (back ignored) and unlocks only through the biometric prompt. */
    @Test
    fun lockedScreenWaitsForBiometrics() {
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        val camera = startCamera { family -> backend!!.setPaid(family.email, true) }
        val lock = camera.screen.findViewById<MonitoringPremiumButton>(R.id.second_premium_button)!!
        Screens.until { camera.service.localSlaveState.hasPremium.value == true }
        assertEquals(View.VISIBLE, lock.visibility)
        assertTrue(lock.button.isEnabled)
        val unlock = camera.screen.findViewById<View>(R.id.back_button)!!
        assertTrue(!unlock.isShown) // the unlock button is on the lock overlay only
        lock.button.performClick()
        val overlay = camera.screen.findViewById<View>(R.id.container_layout)!!
        assertEquals(View.VISIBLE, overlay.visibility)
        assertTrue(unlock.isShown)
        camera.screen.onBackPressedDispatcher.onBackPressed()
        Screens.settle(1)
        assertEquals(View.VISIBLE, overlay.visibility)
        unlock.performClick()
        Screens.settle(1)
        // The prompt (androidx.biometric's fragment) waits for the user; no success, so the screen stays locked.
        assertTrue((camera.screen as FragmentActivity).supportFragmentManager.fragments.any { it.javaClass.name.startsWith("androidx.biometric.") })
        assertEquals(View.VISIBLE, overlay.visibility)
    }

    /** The microphone as the audio module hands its 16-bit samples to the program, for about [seconds]. */
    private fun hear(amplitude: Short, seconds: Int) = repeat(seconds * 10) {
        val samples = ByteBuffer.allocate(960).order(ByteOrder.nativeOrder()).apply { while (hasRemaining()) putShort(amplitude) }
        VolumeCallback.onWebRtcAudioRecordSamplesReady(JavaAudioDeviceModule.AudioSamples(samples.array()))
        Screens.settle(0)
        Thread.sleep(100)
    }

    /**
     * The camera's noise threshold reaches the parent; the microphone's levels reach the parent; a level over
     * the threshold makes the child ACTIVE for the parent and sends the backend the NOISE_LEVEL_EXCEEDED status; quiet
     * makes it INACTIVE again.
     */
    @Test
    fun noiseOverTheThresholdAlertsTheParent() {
        val camera = startCamera { family -> backend.setPaid(family.email, true) }
        Screens.until { camera.service.localSlaveState.hasPremium.value == true }
        camera.service.updateNoiseThreshold(75, camera.subject) // as the camera's monitor settings slider sets it
        TestWiring.waitFor(calls, "onAudioThreshold:-30")
        hear(200, seconds = 2) // a quiet room, under the threshold
        TestWiring.waitFor(calls, "onAudioLevel:")
        assertTrue(calls.none { it.startsWith("onActiveState:ACTIVE") })
        hear(16000, seconds = 2) // the baby cries
        TestWiring.waitFor(calls, "onActiveState:ACTIVE")
        Screens.until { backend.records("statusEvents").any { it.get("eventName").asString == "NOISE_LEVEL_EXCEEDED" } }
        calls.clear()
        hear(0, seconds = 2) // quiet again
        TestWiring.waitFor(calls, "onActiveState:INACTIVE")
    }

    /** Camera frames as the capturer hands them to the video source: [white] of [frames] rows lit, the rest dark. */
    private fun feedFrames(frames: Int, white: Int) = repeat(frames) {
        val (width, height) = 320 to 240
        val y = ByteBuffer.allocateDirect(width * height).also { for (i in 0 until white * width) it.put(i, 255.toByte()) }
        val uv = { ByteBuffer.allocateDirect(width * height / 4).also { for (i in 0 until it.capacity()) it.put(i, 128.toByte()) } }
        val frame = VideoFrame(JavaI420Buffer.wrap(width, height, y, width, uv(), width / 2, uv(), width / 2, null), 0, System.nanoTime())
        koin(MediaSources::class.java).video.capturerObserver.onFrameCaptured(frame)
        Thread.sleep(40)
    }

    /**
     * The camera screen's motion switch, tapped, starts detection on the camera's frames (the parent enabled motion
     * alerts and the siren); a change in the picture reaches the parent as MOTION, the backend as a MOTION_DETECTED status
     * and plays the siren (the first lullaby of v1/playlist) at full volume. Then the record and playback switches.
     */
    @Test
    fun motionAlertsTheParentAndSoundsTheSiren() {
        val camera = startCamera { family -> backend.setPaid(family.email, true); backend.addPlaylistCategory("Sirens", "Siren") }
        Screens.until { camera.service.localSlaveState.hasPremium.value == true && camera.service.slaveState.audioPlayerState.currentTrack != null }
        runBlocking { camera.parent.setNotificationSettings(camera.subject, ControlMessageData.Notifications(motionDetected = true)) }
        val motion = Screens.onScreen(camera.screen, R.id.premium_switch_one) as MonitoringPremiumSwitch
        Screens.touch(motion.button)
        TestWiring.waitFor(calls, "onSirenSettings:true,false,false")
        TestWiring.waitFor(calls, "onMotionState:ON")
        runBlocking { camera.parent.setMotionDetectionSettings(camera.subject, true, false, true) }
        Screens.until { camera.service.slaveState.motionDetectionSirenSettings.value == true }

        feedFrames(20, white = 0) // a still picture
        Screens.settle(2)
        assertTrue(calls.none { it.startsWith("onMotionState:MOTION") })
        feedFrames(1, white = 120) // half of the picture changes
        TestWiring.waitFor(calls, "onMotionState:MOTION")
        val siren = camera.service.slaveState.audioPlayerState.currentTrack!!
        TestWiring.waitFor(calls, "onLullabyState:${siren.uuid},PLAYING,100.0")
        Screens.until { backend.records("statusEvents").any { it.get("eventName").asString == "MOTION_DETECTED" } }

        // The record and playback switches turn by a tap too; each draws its thumb and track.
        val (record, playback) = listOf(R.id.premium_switch_two, R.id.premium_switch_three).map { Screens.onScreen(camera.screen, it) as MonitoringPremiumSwitch }
        Screens.touch(record.button)
        TestWiring.waitFor(calls, "onSirenSettings:true,true,true")
        Screens.touch(playback.button)
        TestWiring.waitFor(calls, "onStorageStatus:true,")
        Screens.show(camera.screen, 3)
        assertTrue(listOf(motion, record, playback).map { it.button as SwitchCompat }.all { it.isChecked && it.thumbDrawable != null && it.trackDrawable != null })

        // With the camera's lullaby player open (its alarm button), each switch still lies on the screen under the finger and
        // turns off by a tap (the record switch first: motion off turns it off too); the premium buttons stay on the screen.
        val alarm = Screens.onScreen(camera.screen, R.id.third_premium_button) as MonitoringPremiumButton
        Screens.touch(alarm)
        Screens.until { camera.service.slaveState.audioPlayerState.playerVisible.value == true }
        assertTrue(alarm.isChecked()) // the alarm button shows the open player
        Screens.show(camera.screen, 4)
        // The hours the playback keeps show under its switch, whole on the screen.
        val hours = playback.findViewById<TextView>(R.id.txt_description)!!
        assertEquals(app.getString(R.string.hours_saved, camera.service.slaveState.hoursSaved.value.toString()), hours.text.toString())
        val (switchAt, hoursAt) = listOf(playback.button, hours).map { v -> Rect().also { v.getGlobalVisibleRect(it) } }
        assertTrue("$hoursAt under $switchAt", hours.isShown && hoursAt.top >= switchAt.bottom && hoursAt.height() == hours.height)
        for (switch in listOf(record, playback, motion)) {
            Screens.onScreen(camera.screen, switch.id)
            Screens.touch(switch.button)
            assertFalse(app.resources.getResourceEntryName(switch.id), (switch.button as SwitchCompat).isChecked)
        }
        listOf(R.id.premium_button, R.id.second_premium_button, R.id.fourth_premium_button, R.id.checkable_button2).forEach { Screens.onScreen(camera.screen, it) }
    }

    /**
     * A viewer's TAKE_SNAPSHOT control reaches SlaveService.onSnapshotRequested, which asks the camera screen's
     * video view for its next frame; the JPEG it hands on (Robolectric's YuvImage makes none, so the test hands one, as
     * for the viewer's screenshot) goes to v1/subject/{id}/snapshot, where the parents' Home reads it.
     */
    @Test
    fun snapshotForTheDashboard() {
        var token = ""
        val camera = startCamera { token = it.token }
        viewer!!.publish("${camera.subject}/control/takeSnapshot", MessageType.CONTROL, "takeSnapshot",
            ControlMessageData.TakeSnapshot(camera.subject), false, camera.subject)
        Screens.until { camera.service.slaveState.takeSnapshotRequested.value != null }
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        camera.screen.getViewModel<SlaveActivityVM>().addSnapshot(camera.subject, jpeg.toByteArray()) // the video view's snapshot listener
        Screens.until { runCatching { call("GET", "v1/subject/${camera.subject}/snapshot", null, token) }.isSuccess }
        val url = JsonParser.parseString(call("GET", "v1/subject/${camera.subject}/snapshot", null, token)).asJsonObject.get("url").asString
        assertTrue(OkHttpClient().newCall(Request.Builder().url(url).build()).execute().body!!.bytes().contentEquals(jpeg.toByteArray()))
    }

    /**
     * The clip the camera recorded (the file encoder's recorded callback, SlaveService.onRecordingFinished; the
     * test makes the mp4 with ffmpeg where the encoder writes it, as Robolectric's muxer writes no real mp4) goes through
     * ProcessRemoteVideoRecordingUC as HLS to v1/subject/{id}/video; Records lists it once (v1/subject/video/all) and can share it.
     */
    @Test
    fun recordedClipIsUploadedForRecords() {
        var token = ""
        val camera = startCamera { token = it.token }
        val time = System.currentTimeMillis()
        val clip = File(app.filesDir, "$time/$time.mp4").apply { parentFile!!.mkdirs() }
        assertTrue(TestWiring.clip(clip).returnCode.isValueSuccess)
        camera.service.onRecordingFinished(clip.path, camera.subject)
        val clips = { JsonParser.parseString(call("GET", "v1/subject/video/all?subject.uuid=${camera.subject}", null, token)).asJsonObject.getAsJsonArray("s3ContentResponseDtoList").map { it.asJsonObject } }
        Screens.until { !clip.exists() } // deleted once uploaded
        val listed = clips().single() // the clip once, as its playlist
        assertEquals(listed.toString(), "master.m3u8", listed.get("objectName").asString)
        assertTrue(listed.toString(), listed.get("uploadCompletedAt")?.isJsonNull == false && listed.get("size").asInt > 0)
        // The download for sharing turns the uploaded HLS clip into an mp4 with its 20 frames.
        val shared = runBlocking { koin(DownloadVideoForSharingUseCase::class.java).execute(DownloadVideoForSharingUseCase.DownloadVideoInput(listed.get("url").asString, time)) }!!
        assertTrue(Regex("frame=\\s*20 ").containsMatchIn(FFmpegKit.executeWithArguments(arrayOf("-i", shared.path, "-f", "null", "-")).output))
    }

    /** The parent turns the RTSP IP camera on; the service streams its track (no frames here) and reports its URL. */
    @Test
    fun parentTurnsTheIpCameraOn() {
        val camera = startCamera()
        TestWiring.waitFor(calls, "onStreamState:false,rtsp://")
        runBlocking { camera.parent.setIpCameraSettings(camera.subject, true) }
        Screens.until { camera.service.slaveState.ipCameraOn.value == true }
    }

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
