package app.monitor.control

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.connection.MqttBroker
import app.messenger.DeviceControlListener
import app.messenger.MqttMonitoringSlave
import app.network.MonitoringApi
import com.google.gson.Gson
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.WebRtc
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.webrtc.PeerConnectionFactory
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.TestWiring.waitFor

/**
 * The viewer's monitoring repository watches a subject whose camera phone runs the slave messenger
 * and MqttBroker: a real broker carries status and the WebRTC offer/answer, then the video arrives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MasterMonitoringRepositoryTest {
    private val mqtt = TestWiring.Mqtt()
    private val events = LinkedBlockingQueue<String>()
    private val settings = mqtt.settings
    private val baby = DiscoveryDevice("baby-phone", "1", Platform.ANDROID, DeviceRole.SLAVE, mutableSetOf("subject1"), "Baby phone",
        System.currentTimeMillis(), null, AppState.FOREGROUND, false, 0, "1")

    /** A stand-in for an interface: calls are recorded, answers come from [answer] or are empty. */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T = TestWiring.recorder(events, answer)

    @After
    fun tearDown() {
        mqtt.stop()
        stopKoin()
        TestWiring.stopFirebase()
    }

    @Test
    fun viewerGetsStatusAndVideoOfTheCameraPhone() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        TestWiring.startFirebase(context)
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        startKoin {
            properties(mapOf("ios_core_version" to "1"))
            modules(TestWiring.logModule, TestWiring.webRtcModule(factory), module {
                single { Gson() }
                single<MqttClone> { mqtt.clone("parent-phone") }
                single<DeviceDiscoveryManager> {
                    fake { name, _ ->
                        when (name) {
                            "getDiscoveryDevice" -> baby
                            "getDevicesForSubject" -> listOf(baby)
                            "isDeviceConnected" -> true
                            else -> null
                        }
                    }
                }
                single<MonitoringApi> { fake() }
                single<WebRtc> { fake() }
            })
        }

        // The camera phone as the program wires it: slave messenger and MqttBroker.
        val slave = MqttMonitoringSlave(mqtt.clone("baby-phone"))
        val babyPeers = TestWiring.peers("baby-phone", settings, mqtt.scope(), mutableListOf(), slave::sendRtcMessage)
        slave.startMonitoring("subject1", "baby-phone", fake<DeviceControlListener> { name, args ->
            if (name == "handleRtcMessage") babyPeers.onRtcMessageReceived(args[0] as String, args[1] as RtcSubtype, args[2] as RtcMessageData?)
            null
        })
        mqtt.topics.await("rtc/baby-phone") // the viewer's offer goes out once the broker has confirmed the camera phone's subscriptions

        val viewer = MasterMonitoringRepositoryImpl(
            context, mutableSetOf("subject1"), settings,
            TestWiring.phone("parent-phone", "Parent phone"),
            fake<MonitoringCallbacks>(), mqtt.scope(),
        )
        waitFor(events, "onSlaveConnecting")
        waitFor(events, "onVideoTracksChanged")
        waitFor(events, "onConnectionStateChanged:CONNECTED,subject1")

        slave.updateAudioLevel(42)
        waitFor(events, "onAudioLevelChanged")
        viewer.refreshAll()
        viewer.stop("subject1")
    }
}
