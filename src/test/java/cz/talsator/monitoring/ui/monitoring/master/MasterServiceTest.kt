package cz.talsator.monitoring.ui.monitoring.master

import android.app.Application
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import app.messenger.DeviceControlListener
import app.messenger.MqttMonitoringSlave
import app.network.MonitoringApi
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import cz.talsator.monitoring.firebaseMessaging.MonitoringFirebaseMessagingService
import cz.talsator.monitoring.core.models.InitialMonitoringSettings
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.models.FirebaseStatus
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.webrtc.WebRtc
import org.webrtc.PeerConnectionFactory
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.TestWiring.waitFor

/**
 * The viewer's foreground service, bound the way MasterActivity binds it, watches a subject whose
 * camera phone runs the slave messenger on a real MQTT broker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MasterServiceTest {
    private val mqtt = TestWiring.Mqtt()
    private val calls = Collections.synchronizedList(mutableListOf<String>())

    private inline fun <reified T> fake(): T = TestWiring.recorder(calls)

    @After
    fun tearDown() {
        mqtt.stop()
        stopKoin()
        TestWiring.stopFirebase()
    }

    @Test
    fun viewerServiceShowsCameraStatusAndSendsNoiseThreshold() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        TestWiring.startFirebase(context)
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        startKoin {
            properties(mapOf("ios_core_version" to "1"))
            modules(TestWiring.logModule, TestWiring.webRtcModule(factory), module {
                single { Gson() }
                single<MqttClone> { mqtt.clone("parent-phone") }
                single { NotificationHelper(context, context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager, "Monitor") }
                single<DeviceDiscoveryManager> { fake() }
                single<MonitoringApi> { fake() }
                single<WebRtc> { fake() }
            })
        }

        // The camera phone's messenger; what the viewer sends it lands in calls.
        val slave = MqttMonitoringSlave(mqtt.clone("baby-phone"))
        slave.startMonitoring("subject1", "baby-phone", fake<DeviceControlListener>())

        val settings = InitialMonitoringSettings(
            listOf(Subject(id = "subject1", name = "Anna")),
            TestWiring.phone("parent-phone", "Parent phone"),
            "user1",
            mqtt.settings
        )
        val intent = Intent(context, MasterService::class.java).putExtra("initial_monitoring_settings", settings)
        val service = Robolectric.buildService(MasterService::class.java, intent).create().get()
        val binder = service.onBind(intent)
        // The level goes out once the broker has confirmed the viewer's subscription to the child's status (sent before, it is lost).
        mqtt.topics.await("subject1/status/#")

        slave.updateAudioLevel(42)
        val state = service.slaveStates.getValue("subject1")
        waitFor(calls, "audio level") { state.audioLevel.value != null }

        service.updateNoiseThreshold(70, "subject1")
        waitFor(calls, "setThreshold")
        assertEquals(70, state.audioThreshold.value)

        // A status the camera sent as a push message; the app's FCM service binds this service and relays it.
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, MasterService::class.java), binder)
        pushStatus(StatusType.MOTION_DETECTED)
        waitFor(calls, "motion") { state.motionDetectionState.value == MotionState.MOTION }
        pushStatus(StatusType.LOW_BATTERY_LEVEL) // an alert: the child's notification on its channel
        val manager = shadowOf(context.getSystemService(NotificationManager::class.java))
        waitFor(calls, "alert") { manager.getNotification("subject1".hashCode())?.channelId == NotificationHelper.CHANNEL_LOW_BATT_ID }
        service.onDestroyService()
    }

    companion object {
        /** The camera's status as the push (FCM STATUS_MESSAGE) the app's messaging service relays to the bound MasterService. */
        fun pushStatus(type: StatusType) = Robolectric.setupService(MonitoringFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage.Builder("fcm")
            .addData("messageType", "STATUS_MESSAGE").addData("data", Gson().toJson(FirebaseStatus("subject1", 0L, type, "baby-phone"))).build())
    }
}
