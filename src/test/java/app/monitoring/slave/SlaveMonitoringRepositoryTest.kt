package app.monitoring.slave

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.monitoring.master.MqttMonitoringMaster
import app.monitoring.master.StatusListener
import app.network.MonitoringApi
import com.google.gson.Gson
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toMessageData
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toWebRtcData
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.webrtc.WebRtc
import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import java.util.concurrent.LinkedBlockingQueue
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import webrtc.manager.PeerConnectionListener
import webrtc.manager.PeerConnectionManager
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.TestWiring.waitFor

/**
 * The camera phone's monitoring repository answers a viewer (master messenger and its peer
 * connections) through a real broker: the viewer's offer connects, its control reaches the camera
 * phone's service, and the camera phone's status reaches the viewer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlaveMonitoringRepositoryTest {
    private val mqtt = TestWiring.Mqtt()
    private val events = LinkedBlockingQueue<String>()

    /** A stand-in for an interface: calls are recorded, answers come from [answer] or are empty. */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T = TestWiring.recorder(events, answer)

    @After
    fun tearDown() {
        mqtt.stop()
        stopKoin()
    }

    @Test
    fun cameraPhoneAnswersTheViewer() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        val videoSource = factory.createVideoSource(false)
        startKoin {
            properties(mapOf("ios_core_version" to "1"))
            modules(TestWiring.logModule, TestWiring.webRtcModule(factory, videoSource), module {
                single { Gson() }
                single<MqttClone> { mqtt.clone("baby-phone") }
                single<DeviceDiscoveryManager> { fake() }
                single<MonitoringApi> { fake() }
                single<PlaybackService> { fake() }
                single<WebRtc> {
                    fake { name, _ ->
                        when (name) {
                            "getOrientation" -> Orientation.BACK
                            "getSessionId" -> "camera-0"
                            "getVideoTrack" -> factory.createVideoTrack("local", videoSource)
                            "observeProgress" -> emptyFlow<Double>()
                            else -> null
                        }
                    }
                }
            })
        }

        SlaveMonitoringRepositoryImpl(
            context, "subject1", mqtt.settings,
            TestWiring.phone("baby-phone", "Baby phone"),
            fake<SlaveMonitoringCallback>(), mqtt.scope(),
        ).also { camera ->
            // The viewer: master messenger and its peer connections.
            val master = MqttMonitoringMaster(mqtt.clone("parent-phone"))
            val viewerPeers = PeerConnectionManager("parent-phone", emptyList(), object : PeerConnectionListener {
                override fun onSignalingMessage(manager: PeerConnectionManager, subtype: RtcSubtype, data: cz.talsator.monitoring.webrtc.models.RtcMessageData?, toDeviceId: String) =
                    master.sendRtc(toDeviceId, subtype, data?.toMessageData())
                override fun onConnectionStateChanged(manager: PeerConnectionManager, state: PeerConnection.PeerConnectionState?, fromDeviceId: String) {
                    events.add("viewer $state")
                }
                override fun onPeerDisconnected(manager: PeerConnectionManager, fromDeviceId: String) {}
                override fun onAllConnectionsClosed(manager: PeerConnectionManager) {}
                override fun onDataReceived(message: ByteArray, fromDeviceId: String) {}
                override fun onMediaTracksCreated(manager: PeerConnectionManager, mediaTracks: MediaTracks, fromDeviceId: String) {}
            }, mqtt.scope())
            master.startMonitoring("subject1", "parent-phone", fake<StatusListener> { name, args ->
                if (name == "onRtcMessage") viewerPeers.handleMessage(args[0] as String, args[1] as RtcSubtype, (args[2] as RtcMessageData?)?.toWebRtcData())
                null
            })
            waitFor(events, "onOrientationChanged:BACK")
            mqtt.topics.await("rtc/baby-phone") // the offer goes out once the broker has confirmed the camera phone's subscriptions

            viewerPeers.connectToDevice("baby-phone")
            waitFor(events, "viewer CONNECTED")
            waitFor(events, "onConnectionStateChanged:CONNECTED")

            master.setAudioThreshold("subject1", 30)
            waitFor(events, "onAudioThresholdChanged")

            camera.updateAudioLevel(42)
            waitFor(events, "onAudioLevel:")
            camera.stop(false)
        }
        Unit
    }
}
