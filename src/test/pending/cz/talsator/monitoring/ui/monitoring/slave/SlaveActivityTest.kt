package cz.talsator.monitoring.ui.monitoring.slave

import android.app.Application
import android.app.KeyguardManager
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import androidx.test.core.app.ApplicationProvider
import app.analytics2.AnalyticsHelper
import app.device.DeviceRepository
import app.domain.*
import app.monitoring.master.MqttMonitoringMaster
import app.monitoring.master.StatusListener
import app.monitoring.slave.PlaybackService
import app.network.MonitoringApi
import app.server.ServerRepository
import com.google.gson.Gson
import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.subject.SubjectRepository
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.core.repositories.videoRepository.VideoRepository
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.Memory
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.helpers.InteractiveTutorialHelper
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.helpers.Permissions
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.local.LocalMessenger
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.FunnelEventVM
import cz.talsator.monitoring.webrtc.WebRtc
import app.alletor.TimePlanRepository
import java.lang.reflect.Proxy
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModelOf
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.webrtc.EglBase
import org.webrtc.PeerConnectionFactory
import playback.SlavePlaybackRepository
import cz.talsator.monitoring.TestWiring

/**
 * The camera phone's screen (job: this phone as the baby camera): SlaveActivity starts, loads the
 * initial monitoring settings, gets the camera permissions and binds SlaveService; on connection
 * SlaveActivityVM hands the service the phone's storage and stream address, which the service's
 * MQTT slave messenger publishes on the broker, where a viewer's messenger receives them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlaveActivityTest {
    private val mqtt = TestWiring.Mqtt()
    private val device = TestWiring.phone("baby-phone", "Baby phone")
    private val memory = Memory(total = 64_000, used = 24_000, free = 40_000)
    private val calls = Collections.synchronizedList(mutableListOf<String>())

    /** The value a method returning Result hands back for a failure (Result is an inline class). */
    private val failure = Result::class.java.getDeclaredField("value").apply { isAccessible = true }
        .get(Result.failure<Unit>(IllegalStateException("not in this test")))

    /** An interface stand-in: calls are recorded; answers are plain values, unanswered Result calls fail. */
    private inline fun <reified T> fake(crossinline answer: (String) -> Any? = { null }): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            // Methods returning Result carry a mangled suffix ("getUserId-IoAF18A") and return its value unboxed.
            val name = m.name.substringBefore('-')
            calls.add(name + ":" + args.orEmpty().filter { it !is kotlin.coroutines.Continuation<*> }.joinToString(","))
            answer(name) ?: when {
                m.returnType == java.lang.Boolean.TYPE -> false
                m.name.contains('-') -> failure
                else -> null
            }
        } as T

    @After
    fun tearDown() {
        GlobalContext.get().get<MqttClone>().disconnect()
        mqtt.stop()
        stopKoin()
    }

    private fun waitFor(what: String) {
        val deadline = System.currentTimeMillis() + 20_000
        while (calls.none { it.startsWith(what) } && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        if (calls.none { it.startsWith(what) }) throw AssertionError("no $what in $calls")
    }

    @Test
    fun cameraScreenPublishesItsStatusToTheViewer() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        val videoSource = factory.createVideoSource(false)
        TestWiring.startFirebase(app, components = false)
        startKoin {
            androidContext(app)
            properties(mapOf("ios_core_version" to "1", "mqtt_base_topic" to "monitoring"))
            modules(monitoring.module, TestWiring.logModule, module {
                single { Gson() }
                single { AnalyticsHelper(BuildType(isDebug = true, isBilling = false)) }
                single { app.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager }
                single { app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager }
                single { app.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
                single { app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager }
                single { NotificationHelper(app, app.getSystemService(NotificationManager::class.java)!!, "Lois") }
                single { EglBase.create() }
                single<WebRtc> {
                    fake { name ->
                        when (name) {
                            "getOrientation" -> Orientation.BACK
                            "getSessionId" -> "camera-0"
                            "getVideoTrack" -> factory.createVideoTrack("local", videoSource)
                            else -> null
                        }
                    }
                }
                // The repositories the use cases read: this phone's account, device and servers.
                single<UserRepository> { fake { if (it == "getUserId") "user1" else if (it == "hasPendingVerification") false else null } }
                single<DeviceRepository> {
                    fake {
                        when (it) {
                            "getExtendedDeviceInfo" -> device
                            "getMemoryInfo" -> memory
                            "isConnected" -> true
                            else -> null
                        }
                    }
                }
                single<ServerRepository> { fake { if (it == "getServersSettings") mqtt.settings else null } }
                single<VideoRepository> { fake { if (it == "getRtspUrl") "rtsp://192.168.1.20:8554/live" else null } }
                single<SubjectRepository> { fake() }
                single<MonitoringApi> { fake() }
                single<DeviceDiscoveryManager> { fake() }
                single<PlaybackService> { fake() }
                single<SlavePlaybackRepository> { fake() }
                single<TimePlanRepository> { fake() }
                single<LocalMessenger> { fake() }
                single<AppLogRepository> { fake { if (it == "updateStage") false else null } }
                factoryOf(::GetInitialMonitorSettingsUseCase); factoryOf(::UserFlagUseCase); factoryOf(::SlaveMonitoringTutorialDoneUseCase)
                factoryOf(::GetCameraCapabilityUseCase); factoryOf(::CheckCameraSwapSupportUseCase); factoryOf(::SaveActualSubjectUseCase)
                factoryOf(::GetActualSubjectUseCase); factoryOf(::AddSubjectSnapshotUseCase); factoryOf(::GetPlaylistUseCase)
                factoryOf(::GetVideoPathUseCase); factoryOf(::IsUserAccountPremiumUseCase); factoryOf(::GetMemoryUseCase)
                factoryOf(::SubjectPlaybackActiveUseCase); factoryOf(::GetSubjectPlaybackHoursSavedUseCase); factoryOf(::DeleteActualSubjectUseCase)
                factoryOf(::ProcessRemoteVideoRecordingUseCase); factoryOf(::StartRecordingVideoUseCase); factoryOf(::VideoTrackUseCase)
                factoryOf(::StartRtspStreamUseCase); factoryOf(::StopRtspStreamUseCase); factoryOf(::SaveSubjectPlaybackSettingsUseCase)
                factoryOf(::AppLogStatusUseCase); factoryOf(::GetUserAccountStateUseCase); factoryOf(::LogoutPassiveUseCase)
                factoryOf(::IsUserVerifiedUseCase); factoryOf(::ResetUserStateUseCase); factoryOf(::IsUserAuthenticatedUseCase)
                factoryOf(::ClearUserDataUseCase); factoryOf(::IsUserRegisteredUseCase); factoryOf(::LogoutUseCase)
                factoryOf(::UserProfileUseCase); factoryOf(::UserRepositoryHolder); factoryOf(::InteractiveTutorialHelper)
                viewModelOf(::FunnelEventVM); viewModelOf(::FcmVM); viewModelOf(::SlaveActivityVM)
            })
        }
        // What the program does once it has the servers: its messenger clone connects to the broker.
        GlobalContext.get().get<MqttClone>().connect(mqtt.server, null, "baby-phone", "group1", null)

        // A viewer watching the subject, on its own connection.
        val viewer = mqtt.clone("parent-phone")
        MqttMonitoringMaster(viewer).startMonitoring("subject1", "parent-phone", fake<StatusListener>())

        // Robolectric runs no service on bindService: the binder SlaveService returns is handed to the binding.
        val subject = Subject(id = "subject1", name = "Baby")
        val settings = cz.talsator.monitoring.core.models.InitialMonitoringSettings(listOf(subject), device, "user1", mqtt.settings)
        val serviceIntent = Intent(app, SlaveService::class.java).putExtra("initial_monitoring_settings", settings)
        val service = Robolectric.buildService(SlaveService::class.java, serviceIntent).create().get()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, SlaveService::class.java), service.onBind(serviceIntent))
        shadowOf(app).grantPermissions(*Permissions.WebRtc.permissions)

        val activity = Robolectric.buildActivity(SlaveActivity::class.java, Intent(app, SlaveActivity::class.java).putExtras(SlaveActivity.createArgs(subject))).setup().get()
        // The storage the VM loaded (total, free, used); the portrait screen keeps the landscape warning on.
        waitFor("onStorageStatus:false,1,true,64000,40000,24000,subject1")
        waitFor("onStreamState:false,rtsp://192.168.1.20:8554/live,subject1")
        assertEquals(service, activity.slaveService)
    }
}
