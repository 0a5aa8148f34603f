package cz.talsator.monitoring.ui.monitoring.master

import android.Manifest
import app.connection.MqttBroker
import app.device.DeviceRepository
import app.network.MonitoringApi
import cz.talsator.monitoring.webrtc.WebRtc
import androidx.core.view.children
import androidx.core.view.isVisible
import app.messenger.DeviceControlListener
import app.messenger.MqttMonitoringSlave
import com.google.gson.Gson
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.models.Platform
import app.ui.binding.CheckBoxRowBinding
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.messenger.repositories.deviceDiscovery.MqttDeviceDiscoveryImpl
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.ui.views.MasterResizingVideoView
import cz.talsator.monitoring.ui.views.MasterSurfaceViewRenderer
import cz.talsator.monitoring.ui.views.VideoPreview
import cz.talsator.monitoring.ui.views.premium.PremiumView
import cz.talsator.monitoring.ui.views.premium.MonitoringPremiumButton
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import cz.talsator.monitoring.webrtc.models.MediaSources
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext
import android.app.Application
import android.app.NotificationManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import cz.talsator.monitoring.network.models.StatusType
import org.junit.Assert.assertNull
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.TestKeyStore
import app.master.MasterActivityVM
import app.extensions.getOrCreateLocalMasterState
import org.robolectric.Robolectric
import cz.talsator.monitoring.core.models.GenericMonitoringSubject
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity
import camerastub.OnvifCameraStub
import java.io.ByteArrayOutputStream
import java.io.File
import androidx.viewpager.widget.ViewPager
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegment
import cz.talsator.monitoring.messenger.models.playback.PlaybackSegmentEvent
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import android.view.MenuItem
import android.widget.ListView
import cz.talsator.monitoring.ui.dialogs.EndMonitoringMasterDialog
import cz.talsator.monitoring.ui.views.NoiseChartView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowCameraCharacteristics
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import com.google.android.material.slider.Slider
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.ui.dialogs.playlist.PlaylistBottomSheetDialogFragment
import cz.talsator.monitoring.ui.monitoring.history.MonitoringHistoryBottomSheetFragment

/**
 * The viewer screen opened as Home opens it (StartMasterMonitoring -> MasterActivity.createArgs), for an anonymous
 * (free) user on the backend stand-in; MasterService is bound for real (robolectric.bindRealServices).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class MasterActivityTest {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val activities = mutableListOf<MasterActivity>()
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
        return (Screens.launch(Intent(app, MasterActivity::class.java).putExtras(args)) as MasterActivity).also { activities += it }
            .also { screen -> Screens.until { screen.masterService != null } } // bound once the settings came from the backend
    }

    private fun child(id: String = "subject1") = open(MasterActivity.createArgs(GenericMonitoringSubject.GenericSubject(Subject(id = id, name = "Anna"))))

    /** One child, full screen, with the service watching it; its health check reports even before MQTT is up. */
    @Test
    fun watchOneChild() {
        val screen = child()
        Screens.show(screen, 1)
        assertEquals("Anna", screen.supportActionBar?.title)
        Screens.onScreen(screen, R.id.video_view) // the live video fills the screen behind the controls
        val service = screen.masterService!!
        assertTrue(service.slaveStates.containsKey("subject1"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(46)) // the service's first health check
        Screens.until { service.healthCheckResults().value!!.containsKey("subject1") }
        // Back from the playback page to the live one, the viewer's tutorial (first use) points at the controls.
        find<ViewPager>(screen.window.decorView).apply { currentItem = 1; currentItem = 0 }
        Screens.until { shadowOf(app).latestPopupWindow?.isShowing == true }
        val tutorial = shadowOf(app).latestPopupWindow
        assertTrue(Screens.texts(tutorial.contentView).toString(), "Tutorial step b" in Screens.texts(tutorial.contentView))
        tutorial.dismiss()
        screen.onBackPressedDispatcher.onBackPressed() // back asks whether to end monitoring; yes closes the screen
        Screens.settle(1)
        val end = Screens.fragments(screen).filterIsInstance<EndMonitoringMasterDialog>().single()
        end.requireDialog().findViewById<View>(R.id.third_button)!!.performClick()
        Screens.until { screen.isFinishing }
    }

    /** Watching Anna, the app goes to the background: her notification floats as a bubble, which opens her viewer. */
    @Test
    fun keepWatchingInAFloatingBubble() {
        val watched = child()
        MasterServiceTest.pushStatus(StatusType.NOISE_LEVEL_EXCEEDED) // her camera's alert, by push; the service posts her notification
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        Screens.until { manager.getNotification("subject1".hashCode()) != null }
        assertNull(manager.getNotification("subject1".hashCode()).bubbleMetadata) // no bubble while the screen is open
        val running = shadowOf(watched.masterService!!).lastForegroundNotification // a tap on it still opens the grid
        assertNull(shadowOf(running.contentIntent).savedIntent.getStringExtra("notificationSubjectId"))
        (app as App).onStateChanged(ProcessLifecycleOwner.get(), Lifecycle.Event.ON_STOP) // the process went to the background
        val metadata = manager.getNotification("subject1".hashCode()).bubbleMetadata!!
        // The system opens the bubble's intent in the floating window: the viewer of the subject being watched.
        val floating = (Screens.launch(shadowOf(metadata.intent).savedIntent) as BubbleMasterActivity).also { activities += it }
        Screens.until { floating.supportActionBar?.title == "Anna" && floating.masterService != null }
        assertTrue(floating.masterService!!.slaveStates.containsKey("subject1"))
        floating.onBackPressedDispatcher.onBackPressed() // ending the monitoring from the bubble closes the watched screen too
        Screens.until { Screens.fragments(floating).any { it is EndMonitoringMasterDialog } }
        Screens.fragments(floating).filterIsInstance<EndMonitoringMasterDialog>().single().requireDialog().findViewById<View>(R.id.third_button)!!.performClick()
        Screens.until { floating.isFinishing && watched.isFinishing }
        // The platform hands a broadcast addressed to a component only to a manifest receiver of that class, never to the
        // receiver the watched screen registered (Robolectric matches that one by its filter all the same).
        val finish = shadowOf(app).broadcastIntents.last { it.action == "finish_activity" }
        assertEquals(null to app.packageName, finish.component to finish.`package`)
    }

    /**
     * Two children picked on Home open as a grid of tiles; a tile opens its child, back returns to the grid.
     * A tap on the service's notification brings back this screen, at the grid; its Quit ends the monitoring.
     */
    @Test
    fun watchSeveralChildrenInAGrid() {
        val children = arrayOf<GenericMonitoringSubject>(GenericMonitoringSubject.GenericSubject(Subject(id = "subject1", name = "Anna")),
            GenericMonitoringSubject.GenericSubject(Subject(id = "subject2", name = "Ben")))
        val screen = open(MasterActivity.createArgsForSubjects(children))
        val grid = screen.findViewById<View>(R.id.scroll_view)!!
        val tiles = screen.findViewById<View>(R.id.content_layout)!!
        Screens.until { listOf("Anna", "Ben").all { name -> Screens.find(tiles) { it is TextView && it.text.toString() == name } != null } }
        assertTrue(screen.masterService!!.slaveStates.keys.containsAll(listOf("subject1", "subject2")))
        Screens.click(tiles, "Ben")
        assertEquals("Ben", screen.supportActionBar?.title)
        assertEquals(View.INVISIBLE, grid.visibility)
        screen.onBackPressedDispatcher.onBackPressed()
        Screens.settle(1)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(screen.getString(R.string.master_subjects_empty_title), screen.supportActionBar?.title)
        Screens.click(tiles, "Anna")
        val service = screen.masterService!!
        val id = shadowOf(service).lastForegroundNotificationId
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        val notification = manager.getNotification(id)
        assertEquals(app.getString(R.string.running_in_background), shadowOf(notification).contentText)
        // The platform hands the tap to the running screen (onNewIntent) when its intent asks for single top and clear top.
        val open = shadowOf(notification.contentIntent).savedIntent
        val running = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        assertEquals(MasterActivity::class.java.name to running, open.component!!.className to (open.flags and running))
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(screen, open)
        Screens.settle(1)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(screen.getString(R.string.master_subjects_empty_title), screen.supportActionBar?.title)
        // Quit: the platform starts the running service with its intent; the screen finishes, and once it is gone
        // (unbound, the service ends) so does the notification.
        val quit = notification.actions.single { it.title == app.getString(R.string.quit) }
        service.onStartCommand(shadowOf(quit.actionIntent).savedIntent, 0, 1)
        Screens.until { screen.isFinishing }
        Screens.end(screen)
        Screens.until { manager.getNotification(id) == null }
    }

    /**
     * From the viewer, its child's camera phone connected ("Inactive"): the lullaby player, open, lies
     * clear of the viewer's texts and controls, and its buttons, tapped, play a track and step to the next and back; the
     * lullaby sheet lists the playlist's tracks; the history sheet opens on its timeline and noise chart.
     */
    @Test
    fun lullabyAndHistorySheets() {
        backend.addPlaylistCategory("Sleep", "Brahms", "White noise", "Rain")
        Screens.follow(max = 2) // the first start: Splash, then onboarding
        SignedInUser.register()
        SignedInUser.openMain() // device discovery
        val group = runBlocking { GlobalContext.get().get<UserRepository>().getUserId().getOrThrow() }
        val anna = runBlocking { GlobalContext.get().get<MonitoringApi>().run { // a child on the backend, with five events today
            createSubject(group, Subject(name = "Anna")).getOrThrow().id.also { id -> repeat(5) { sendStatusNotification(StatusType.BABY_CRY_DETECTED, id, false).getOrThrow() } } } }
        val screen = child(anna)
        val service = screen.masterService!!
        val subject = service.slaveStates.getValue(anna)
        cameraPhone(group, service.serversSettingsValue!!, anna)
        Screens.until { "Inactive" in Screens.texts(screen) && service.masterState.playlistCategories.value != null }
        subject.audioPlayerState.playerVisible.value = true // as the lullaby button opens it for a paying account
        Screens.settle(1)
        fun tap(id: Int) = Screens.touch(Screens.onScreen(screen, id))
        val track = screen.findViewById<TextView>(R.id.label8)!!
        tap(R.id.image_third) // play
        assertEquals("Brahms", track.text.toString())
        tap(R.id.secondary_button2) // next
        assertEquals("White noise", track.text.toString())
        tap(R.id.tertiary_button) // previous
        assertEquals("Brahms", track.text.toString())
        assertNothingOverlaps(screen)
        tap(R.id.image_start)
        val playlist = Screens.fragments(screen).filterIsInstance<PlaylistBottomSheetDialogFragment>().single()
        assertEquals(3, playlist.requireView().findViewById<RecyclerView>(R.id.tracks)!!.childCount)
        playlist.dismiss()
        val levels = screen.masterService!!.subjectStates.getValue(anna).audioLevelHistory
        levels.value = List(100) { 0 } + listOf(37, 62, 87)
        screen.findViewById<PremiumView>(R.id.premium_button_six)!!.button.performClick()
        Screens.settle(1)
        val history = Screens.fragments(screen).filterIsInstance<MonitoringHistoryBottomSheetFragment>().single()
        assertTrue(history.requireView().findViewById<View>(R.id.recycler_timeline)!!.isShown)
        // The chart in the sheet has a size on the screen, lies over no other shown view, and draws the newest levels that
        // reached the child's history before it opened (5 s samples, more than fit) as columns of dots at its right end, a
        // louder one taller.
        val chart = history.requireView().findViewById<NoiseChartView>(R.id.main_noise_chart)!!
        assertTrue("${bounds(chart)}", chart.isShown && !bounds(chart).isEmpty && inWindow(chart))
        assertEquals(emptyList<View>(), over(chart))
        val dropped = levels.value!!.size - chart.width / app.resources.getDimensionPixelSize(R.dimen.noise_sensor_one_dot) // the oldest samples, for which the chart has no room
        val heights = columns(chart, listOf(37, 62, 87).map { levels.value!!.indexOf(it) - dropped })
        assertTrue("$heights", heights[0] in 1 until heights[1] && heights[1] < heights[2])
        // A finger dragging the sheet's content up brings the last event and the totals below it on the screen; the sheet stays open.
        val timeline = history.requireView().findViewById<RecyclerView>(R.id.recycler_timeline)!!
        Screens.until { timeline.adapter!!.itemCount == 5 }
        Screens.drag(timeline, 0f, -300f)
        for (v in listOf(timeline.layoutManager!!.findViewByPosition(4), history.requireView().findViewById(R.id.txtTimeInactiveValue)))
            assertTrue("${v?.let { bounds(it) }}", v != null && v.isShown && inWindow(v))
        // Each total has its title's word above its value, both on the screen, the title over no other view.
        fun text(id: Int) = history.requireView().findViewById<TextView>(id)!!
        for ((title, value) in listOf(R.id.txtMonitoringTimeTitle to R.id.txtMonitoringTimeValue, R.id.txtTimeActiveTitle to R.id.txtTimeActiveValue,
                R.id.txtTimeInactiveTitle to R.id.txtTimeInactiveValue).map { (t, v) -> text(t) to text(v) })
            assertTrue("'${title.text}' ${bounds(title)} '${value.text}' ${bounds(value)}", title.isShown && title.text.isNotBlank() && inWindow(title)
                && inWindow(value) && bounds(title).bottom <= bounds(value).top && over(title).isEmpty())
        assertTrue(history.dialog?.isShowing == true)
    }

    /** The history sheet, opened on a new viewer of the child before its service is bound, draws the noise levels once it is. */
    @Test
    fun historySheetOpenedBeforeTheServiceDrawsTheNoiseChart() {
        val screen = child()
        val second = Robolectric.buildActivity(MasterActivity::class.java, screen.intent).setup().get().also { activities += it }
        assertNull(second.masterService)
        MonitoringHistoryBottomSheetFragment.newInstance(Subject(id = "subject1", name = "Anna")).showNow(second.supportFragmentManager, null)
        Screens.until { second.masterService != null }
        second.masterService!!.subjectStates.getOrCreateLocalMasterState("subject1").audioLevelHistory.value = listOf(37, 62, 87)
        Screens.settle(1)
        val history = Screens.fragments(second).filterIsInstance<MonitoringHistoryBottomSheetFragment>().single()
        val heights = columns(history.requireView().findViewById(R.id.main_noise_chart)!!, listOf(0, 1, 2))
        assertTrue("$heights", heights.all { it > 0 })
    }

    /**
     * For a free account: the baby's sound is muted for it, and each premium control (speaker, light, camera
     * switch, the others, and alarm, history and motion detection for a camera that has them) shows its lock and opens
     * the paywall when tapped (the light one on its LIGHT page).
     */
    @Test
    fun freeUserMuteTorchAndCameraSwitchOpenThePaywall() {
        val screen = child()
        val service = screen.masterService!!
        Screens.until { service.masterState.hasPremium.value == false }
        Screens.until { service.subjectStates.getValue("subject1").muteOn.value == true }
        service.slaveStates.getValue("subject1").run { canShowPlayButton.value = true; canShowHistoryButton.value = true; motionDetectionSupport.value = true }
        Screens.settle(1)
        while (Screens.nextStarted() != null) Unit
        fun paywallOf(id: Int): Intent {
            val button = Screens.onScreen(screen, id) as PremiumView
            assertTrue(button.imgPremium.isShown && button.imgPremium.height > 0) // its lock
            Screens.touch(button)
            return Screens.nextStarted()!!.also { assertEquals(FullScreenDialogActivity::class.java.name, it.component!!.className) }
        }
        paywallOf(R.id.premium_button_three) // speaker
        assertEquals("LIGHT", paywallOf(R.id.fourth_premium_button).extras!!.get("freemium_dialog_type").toString())
        paywallOf(R.id.premium_button) // switch camera
        for (id in listOf(R.id.premium_button_two, R.id.premium_button_four, R.id.premium_button_seven, R.id.third_premium_button,
            R.id.premium_button_six, R.id.motion_button)) paywallOf(id)
    }

    /**
     * As far as the host goes: for a free account the screenshot button opens the paywall. The live video has
     * no frames here (no WebRTC peer), and Robolectric's YuvImage makes no JPEG of one, so the test hands the viewer
     * the JPEG its renderer would pass on: the photo is saved in the pictures folder and offered to share.
     */
    @Test
    fun screenshotOfTheLiveVideo() {
        val screen = child()
        Screens.until { screen.masterService!!.masterState.hasPremium.value == false }
        while (Screens.nextStarted() != null) Unit
        Screens.touch(Screens.onScreen(screen, R.id.monitoring_button))
        assertEquals(FullScreenDialogActivity::class.java.name, Screens.nextStarted()!!.component!!.className)
        val frame = ByteArrayOutputStream().also { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, it) }
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        ShadowEnvironment.setExternalStorageDirectory(pictures.parentFile!!.toPath()) // as on a phone: Pictures lies in the shared storage
        screen.getViewModel<MasterActivityVM>().processScreenshot(frame.toByteArray()) // the renderer's screenshot listener
        var share: Intent? = null
        Screens.until { Screens.nextStarted()?.also { share = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, share!!.action)
        assertTrue(pictures.listFiles().orEmpty().any { it.name.endsWith(".jpeg") && it.length() > 0 })
    }

    /**
     * On the playback page a tapped segment offers "download"; the bytes the camera sends for it (the service's
     * onDataReceived, as the peer messenger hands them on; no camera phone records here) are saved and offered to share.
     */
    @Test
    fun downloadPlaybackSegment() {
        val screen = child()
        val service = screen.masterService!!
        service.slaveStates.getValue("subject1").playbackSegments.value = listOf(PlaybackSegment("2026-12-16T10:00:00", "2026-12-16T10:05:00", "seg1", emptyList()),
            PlaybackSegment("2026-12-16T11:00:00", "2026-12-16T11:00:00", "seg2", listOf(PlaybackSegmentEvent("NOISE", "2026-12-16T11:00:00", "2026-12-16T11:00:00", null)))) // seg2: just begun, no length yet
        find<ViewPager>(screen.window.decorView).currentItem = 1 // swiped to the playback page
        val start = DateTimeFormat.shortTime().print(DateTime("2026-12-16T10:00:00"))
        Screens.until { start in Screens.texts(screen) }
        Screens.tap(screen, start)
        val menu = find<ListView>(shadowOf(app).latestPopupWindow.contentView) // the segment's menu
        menu.performItemClick(null, (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as MenuItem).itemId == R.id.playback_download }, 0)
        while (Screens.nextStarted() != null) Unit
        service.onDataReceived(listOf<Byte>(1, 2, 3), "subject1")
        var share: Intent? = null
        Screens.until { Screens.nextStarted()?.also { share = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, share!!.action)
        val file = File(service.filesDir, "temp").listFiles()!!.single()
        assertTrue(file.readBytes().contentEquals(byteArrayOf(1, 2, 3)))
    }

    /** An IP camera opened in the viewer gets its stream, pans on a direction view and asks for a snapshot. */
    @Test
    fun ipCameraLivePtzAndSnapshot() {
        val stub = OnvifCameraStub().start().also { camera = it }
        val cam = GenericCamera(id = "cam-1", hostname = "127.0.0.1", port = "80", username = "admin", password = "secret", title = "Hall")
        val screen = open(MasterActivity.createArgs(GenericMonitoringSubject.Camera(cam)))
        Screens.until { screen.findViewById<TextView>(R.id.cameraTitle)!!.text.toString() == "PTZ-200 Acme" }
        assertEquals("Hall", screen.supportActionBar?.title)
        assertEquals(listOf("Monitoring connectivity online"), Screens.texts(screen.findViewById(R.id.online_status)!!)) // while the stream plays
        assertTrue(stub.requests.any { it.first == "GetStreamUri" })
        Screens.touch(Screens.onScreen(screen, R.id.directionIconLeft)) // a tap on the dot
        Screens.until { stub.requests.map { it.first }.containsAll(listOf("ContinuousMove", "Stop")) }
        assertTrue(stub.requests.first { it.first == "ContinuousMove" }.second.contains("x=\"-1.0\" y=\"0.0\"")) // left pans left
        while (Screens.nextStarted() != null) Unit
        Screens.click(screen.findViewById(R.id.scanQrButton)!!, "Snapshot")
        var share: Intent? = null
        Screens.until { Screens.nextStarted()?.also { share = it } != null }
        assertEquals(Intent.ACTION_CHOOSER, share!!.action) // the camera's snapshot, saved in the gallery, offered to share
        val saved = share!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)
        assertTrue("$saved", "$saved".startsWith("${android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI}/"))
        assertTrue(stub.requests.any { it.first == "GetSnapshotUri" })
    }

    /**
     * For a paying account (the test marks the backend account paid), after Splash and
     * Main: the camera phone joins on the backend's broker and its peer connects; then each premium control changes
     * what the viewer shows or sends the camera its command.
     */
    @Test
    fun paidUserPremiumControls() {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics() // the camera phone's back camera, its torch dims
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK)
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
        shadowOf(characteristics).set(CameraCharacteristics.FLASH_INFO_STRENGTH_MAXIMUM_LEVEL, 10)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("0", characteristics)
        val front = ShadowCameraCharacteristics.newCameraCharacteristics() // and its front camera, without a torch
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT)
        shadowOf(app.getSystemService(CameraManager::class.java)).addCamera("1", front)
        Screens.follow(max = 2) // the first start: Splash (the MQTT client connects), then onboarding
        SignedInUser.register()
        val users = GlobalContext.get().get<UserRepository>()
        backend.setPaid(runBlocking { users.getUser(false).getOrThrow().email }, true)
        SignedInUser.openMain() // device discovery
        val screen = child()
        val service = screen.masterService!!
        val subject = service.slaveStates.getValue("subject1")
        val local = service.subjectStates.getValue("subject1")
        Screens.until { service.masterState.hasPremium.value == true }
        // Connecting (as the service marks a camera it found), the connection progress shows, inside the window; once
        // connected it is hidden.
        val progress = screen.findViewById<View>(R.id.progress_bar2)!!.findViewById<TextView>(R.id.subtitle3)!!
        subject.connectionState.value = ConnectionState.CONNECTING
        Screens.settle(1)
        assertTrue("${bounds(progress)}", progress.isShown && inWindow(progress))
        cameraPhone(runBlocking { users.getUserId().getOrThrow() }, service.serversSettingsValue!!)
        Screens.until { subject.connectionState.value == ConnectionState.CONNECTED }
        assertTrue(!progress.isShown)
        Screens.until { screen.findViewById<View>(R.id.premium_button_six)!!.isVisible } // the camera's core version has the history
        Screens.touch(Screens.onScreen(screen, R.id.checkable_button)) // the noise chart shows the camera's levels
        for (level in listOf(-60, -40, -20)) { // dB, each in its own 5 s sample: 37, 62 and 87 on the chart's 0-100 scale
            runBlocking { cameraMessenger!!.updateAudioLevel(level) }
            Screens.until { local.audioLevelHistory.value!!.lastOrNull() == (level + 90) * 5 / 4 }
        }
        // The chart has a size on screen; it and the texts it pushes down lie over no other shown view (the video is
        // behind them all); each level stands as a column of dots, a louder one taller.
        val chart = Screens.onScreen(screen, R.id.noise_chart) as NoiseChartView
        for (id in listOf(R.id.noise_chart, R.id.text_view_title, R.id.text_view_subtitle, R.id.image_view_help)) {
            val view = screen.findViewById<View>(id)!!
            val under = over(view).filter { it.id != R.id.video_view }.map { app.resources.getResourceEntryName(it.id) }
            assertEquals(app.resources.getResourceEntryName(id), emptyList<String>(), under)
        }
        assertTrue(bounds(chart).right <= chart.rootView.width)
        val heights = columns(chart, listOf(37, 62, 87).map { local.audioLevelHistory.value!!.indexOf(it) })
        assertTrue("$heights", heights[0] in 1 until heights[1] && heights[1] < heights[2])
        fun premium(id: Int) = screen.findViewById<PremiumView>(id)!!
        fun camera(call: String) = try { Screens.until { controls.any { it.startsWith(call) } } } catch (e: IllegalStateException) { throw AssertionError("no $call in $controls") }

        Screens.touch(Screens.onScreen(screen, R.id.fourth_premium_button)) // light on, full brightness
        camera("setBrightness:100")
        assertEquals(true, local.torchOn.value)
        screen.findViewById<View>(R.id.second_checkable_button)!!.run { isPressed = true; performClick() } // video on
        Screens.until { local.videoOn.value == true }
        cameraMessenger!!.updateCurrentCameraId("0") // its torch dims: the slider sets the brightness
        Screens.until { screen.findViewById<Slider>(R.id.slider_traffic)!!.isVisible }
        Screens.touch(Screens.onScreen(screen, R.id.slider_traffic)) // a tap at its middle
        camera("setBrightness:50")

        Screens.until { premium(R.id.motion_button).isVisible } // shown for a camera whose capabilities (on the backend) detect motion
        val motion = Screens.onScreen(screen, R.id.mdbutton)
        fun image() = Bitmap.createBitmap(motion.width, motion.height, Bitmap.Config.ARGB_8888).also { motion.draw(Canvas(it)) }.run { getPixel(width / 2, height / 2) }
        val off = image()
        Screens.touch(motion)
        camera("setSavingAndSirenModes:true,false,false")
        runBlocking { cameraMessenger!!.updateMotion(MotionState.ON) } // the camera starts detecting and reports it
        Screens.until { image() != off } // the button shows it on
        Screens.touch(motion) // a second tap turns detection off at the camera
        camera("setSavingAndSirenModes:false,false,false")

        premium(R.id.premium_button_two).button.performClick()
        Screens.until { subject.greenFilterOn.value == true }
        assertTrue(premium(R.id.premium_button_two).button.isSelected)

        Screens.touch(Screens.onScreen(screen, R.id.premium_button_seven)) // talk, then with the parent's video
        Screens.until { local.talkingOn.value == true }
        Screens.touch(CheckBoxRowBinding.bind((Screens.onScreen(screen, R.id.video_recording) as VideoPreview).getChildAt(0)).titleText)
        camera("setRemoteEnabled:true")
        // The lullaby player opened too, with the chart, the light's slider and the talk preview open: no text or
        // control lies over another or is cut.
        Screens.touch(Screens.onScreen(screen, R.id.third_premium_button))
        assertNothingOverlaps(screen)

        // A tap on the switch asks the camera for its front camera; it answers with that camera's id, as the camera
        // phone does after a switch, and the viewer shows the front facing (the switch checked) and its torch (none: light off).
        val switch = Screens.onScreen(screen, R.id.premium_button) as MonitoringPremiumButton
        Screens.touch(switch)
        camera("setOrientation:FRONT")
        cameraMessenger!!.updateCurrentCameraId("1")
        Screens.until { subject.cameraOrientation.value == Orientation.FRONT }
        assertTrue(switch.isChecked() && !premium(R.id.fourth_premium_button).button.isEnabled)

        // A paid account is not held to low resolution (the camera is never told to lower it); a tap on the video zooms it.
        assertTrue(subject.isLowResolutionEnabled.value != true)
        assertTrue(controls.toString(), controls.none { it.startsWith("setPowerModes:") && it.endsWith(",true") })
        val video = find<MasterSurfaceViewRenderer>(find<MasterResizingVideoView>(screen.window.decorView))
        Screens.touch(Screens.onScreen(screen, R.id.video_view))
        Screens.until { local.zoomOn.value == true }
        Screens.touch(Screens.onScreen(screen, R.id.zoom_in))
        assertEquals(1.2f, video.scaleX, 0.01f)
        assertEquals("1.2\u00D7", screen.findViewById<TextView>(R.id.zoom_text)!!.text.toString())
        Screens.touch(Screens.onScreen(screen, R.id.zoom_out))
        assertEquals(1f, video.scaleX, 0.01f)
        val pivot = video.pivotX // a finger dragged 40 px to the left pans the video by 40 px
        Screens.drag(video, -40f, 0f)
        assertEquals(pivot + 40f, video.pivotX, 1f)

        val viewer = runBlocking { GlobalContext.get().get<DeviceRepository>().getDeviceId().getOrThrow() }
        Screens.until { cameraPeers!!.getMediaTracks(viewer)?.isSendingVideo == true } // the video is on, the camera sends it
        premium(R.id.premium_button_four).button.performClick() // then record the camera's video
        Screens.until { local.isRecordingVideo.value == true }
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.title_text10)!!.visibility) // the recording time
        // Frames of the camera phone's capturer, sent over its peer.
        repeat(3) { GlobalContext.get().get<MediaSources>().video.capturerObserver.onFrameCaptured(TestWiring.frame(it)) }
        premium(R.id.premium_button_four).button.performClick()
        Screens.until { local.isRecordingVideo.value == false }
        val movies = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        Screens.until { movies.listFiles().orEmpty().any { it.name.endsWith(".mp4") && it.length() > 0 } } // the clip, saved on this phone
    }

    private val controls = Collections.synchronizedList(mutableListOf<String>())
    private var cameraClone: MqttCloneImpl? = null
    private var cameraMessenger: MqttMonitoringSlave? = null
    private var cameraPeers: MqttBroker? = null
    private var cameraThread: ExecutorService? = null

    /**
     * The child's camera phone as the program's camera side joins it: its device registered on the backend with the
     * capabilities the program's WebRtc reports and paired into the family's group (the calls its first start and its
     * pairing make), its MQTT client in that group on the backend's broker, device discovery announcing it for
     * [subject], the control messenger (commands recorded in [controls]) and its peer connections, signalled over MQTT.
     */
    private fun cameraPhone(group: String, settings: ServersSettings, subject: String = "subject1") {
        val koin = GlobalContext.get()
        val api = koin.get<MonitoringApi>()
        val id = runBlocking {
            val device = api.createDevice("Pixel", "Camera phone", koin.get<WebRtc>().getCapabilities()).getOrThrow()
            val pairing = api.requestPairing(koin.get<DeviceRepository>().getDeviceId().getOrThrow(), group).getOrThrow() // the viewer's code
            api.confirmPairing(pairing.pairingCode, device.uuid).getOrThrow()
            device.uuid
        }
        val server = MqttServer(MqttServerConnection("tcp://", "127.0.0.1", backend.mqttPort(), "", "stub", "stub"), null, null)
        val clone = MqttCloneImpl(Gson(), app.getString(R.string.mqtt_base_topic)).also { cameraClone = it }
        clone.connect(server, null, id, group, null)
        val messenger = MqttMonitoringSlave(clone).also { cameraMessenger = it }
        val thread = Executors.newSingleThreadExecutor().also { cameraThread = it }
        val peers = TestWiring.peers(id, settings, CoroutineScope(thread.asCoroutineDispatcher()), controls, messenger::sendRtcMessage).also { cameraPeers = it }
        messenger.startMonitoring(subject, id, TestWiring.recorder<DeviceControlListener>(controls) { name, a ->
            if (name == "handleRtcMessage") peers.onRtcMessageReceived(a[0] as String, a[1] as RtcSubtype, a[2] as RtcMessageData?)
            if (name == "setRemoteActive") peers.getMediaTracks(a[1] as String)?.isSendingVideo = a[0] as Boolean; null // as the camera's SlaveMonitoringRepositoryImpl
        })
        val version = GlobalContext.get().getProperty<String>("ios_core_version") ?: ""
        MqttDeviceDiscoveryImpl(app, clone, version).apply {
            registerDevice(DiscoveryDevice(id, version, Platform.ANDROID, DeviceRole.SLAVE, mutableSetOf(subject), "Camera phone",
                System.currentTimeMillis(), null, AppState.FOREGROUND, false, 0, version), TestWiring.recorder(controls))
            startMonitoring(DeviceRole.SLAVE, setOf(subject))
        }
    }

    @After
    fun stopCameraPhone() {
        cameraPeers?.run { clear(); release() }
        cameraClone?.disconnect()
        cameraThread?.shutdownNow()
    }

    /** The first view of type T in [root]'s tree. */
    private inline fun <reified T : View> find(root: View): T = T::class.java.cast(views(root).first { it is T })

    private fun views(v: View): Sequence<View> =
        sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { views(g.getChildAt(it)) } } ?: emptySequence())

    /** Where [v] lies in its window. */
    private fun bounds(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }

    /** The shown views beside [v] in its parent that lie over it. */
    private fun over(v: View) = (v.parent as ViewGroup).children.filter { it !== v && it.isShown && Rect.intersects(bounds(it), bounds(v)) }.toList()

    /** Whether all of [v] lies inside its window. */
    private fun inWindow(v: View) = Rect(0, 0, v.rootView.width, v.rootView.height).contains(bounds(v))

    /** The height in px of the dots a noise chart draws in each of the given columns. */
    private fun columns(chart: NoiseChartView, indexes: List<Int>): List<Int> {
        val picture = Bitmap.createBitmap(chart.width, chart.height, Bitmap.Config.ARGB_8888).also { chart.draw(Canvas(it)) }
        val dot = app.resources.getDimensionPixelSize(R.dimen.noise_sensor_one_dot)
        return indexes.map { c -> (0 until picture.height).count { y -> (c * dot until c * dot + dot).any { x -> Color.alpha(picture.getPixel(x, y)) > 0 } } }
    }

    /**
     * Fails where a shown text or control of [screen] (a view with text, a click listener or a seek bar; a premium button
     * with its lock's tap area counts once; the live video behind them all, which a tap zooms, counts as none) is cut by
     * the window's edge or lies over another.
     */
    private fun assertNothingOverlaps(screen: MasterActivity) {
        fun name(v: View) = runCatching { screen.resources.getResourceEntryName(v.id) }.getOrDefault(v.javaClass.simpleName)
        fun inside(v: View, group: View) = generateSequence(v.parent) { it.parent }.any { it === group }
        val video = screen.findViewById<View>(R.id.video_view)!!
        val shown = views(screen.window.decorView).filter { it.isShown && !inside(it, video) && ((it as? TextView)?.text?.isNotBlank() == true || it.hasOnClickListeners() || it is SeekBar) }
            .map { v -> generateSequence(v) { it.parent as? View }.lastOrNull { it is PremiumView } ?: v }.distinct()
            .mapNotNull { v -> Rect().takeIf { v.getGlobalVisibleRect(it) }?.let { v to it } }.toList()
        for ((v, r) in shown) assertTrue("${name(v)} is cut to $r", r.width() == v.width && r.height() == v.height)
        for ((i, a) in shown.withIndex()) for (b in shown.drop(i + 1))
            assertTrue("${name(b.first)} ${b.second} lies over ${name(a.first)} ${a.second}",
                inside(a.first, b.first) || inside(b.first, a.first) || !Rect.intersects(a.second, b.second))
    }

    @After
    fun tearDown() {
        // finish() alone doesn't run the lifecycle under Robolectric: the screen stays resumed and the LIVE blink keeps a
        // frame pending in Compose's process-wide AndroidUiDispatcher.Main; Robolectric's reset drops that frame, the
        // dispatcher (still "frame scheduled") never asks for another, and the Compose screens of later tests stay empty.
        // Destroyed, the screen's recomposer stops the animation and settle runs the pending frame.
        activities.filterNot { it.isDestroyed }.forEach { a -> a.finish(); Screens.end(a) }
        Screens.settle(1)
        camera?.stop()
        System.clearProperty("robolectric.bindRealServices")
        stopKoin()
    }

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
