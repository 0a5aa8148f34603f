package app.monitoring.slave

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.monitoring.master.MqttMonitoringMaster
import app.monitoring.master.StatusListener
import app.network.MonitoringApi
import backendstub.BrokerStub
import com.google.gson.Gson
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toMessageData
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toWebRtcData
import cz.talsator.monitoring.device.log.LogWriter
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.DeviceInfo
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.models.Orientation
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.webrtc.WebRtc
import cz.talsator.monitoring.webrtc.models.MediaSources
import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import java.lang.reflect.Proxy
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.asCoroutineDispatcher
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

/**
 * The camera phone's monitoring repository answers a viewer (master messenger and its peer
 * connections) through a real broker: the viewer's offer connects, its control reaches the camera
 * phone's service, and the camera phone's status reaches the viewer.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SlaveMonitoringRepositoryTest {
    // Moquette reports its port once the bind has completed.
    private val broker = BrokerStub().start().also { while (it.port() == 0) Thread.sleep(10) }
    private val events = LinkedBlockingQueue<String>()
    private val clones = mutableListOf<MqttClone>()
    private val server = MqttServer(MqttServerConnection("tcp://", "127.0.0.1", broker.port(), "", "user", "pw"), null, null)
    private val settings = ServersSettings(server, emptyList(), emptyList(), emptyList())
    private val seen = mutableListOf<String>()

    /** A stand-in for an interface: calls are recorded, answers come from [answer] or are empty. */
    private inline fun <reified T> fake(crossinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            val a = args ?: arrayOf()
            events.add(m.name + ":" + a.filter { it !is kotlin.coroutines.Continuation<*> }.joinToString(","))
            answer(m.name, a) ?: if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as T

    private fun clone(deviceId: String): MqttClone =
        MqttCloneImpl(Gson(), "monitoring").apply { connect(server, null, deviceId, "group1", null); clones.add(this) }

    // The peers' reconnect timers run in these scopes; left running they fire into later tests.
    private val scopes = mutableListOf<CoroutineScope>()
    private fun scope() = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher()).also { scopes.add(it) }

    @After
    fun tearDown() {
        // Clients left reconnecting would change the connect options all clients share.
        clones.forEach { it.disconnect() }
        scopes.forEach { it.cancel() }
        broker.stop()
        stopKoin()
    }

    /** Waits until [event] has happened; events may come in any order. */
    private fun await(event: String) {
        val deadline = System.currentTimeMillis() + 30_000
        while (seen.none { it.startsWith(event) } && System.currentTimeMillis() < deadline) {
            events.poll(200, TimeUnit.MILLISECONDS)?.let { seen.add(it) }
        }
        if (seen.none { it.startsWith(event) }) throw AssertionError("no $event in $seen")
    }

    @Test
    fun cameraPhoneAnswersTheViewer() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        val videoSource = factory.createVideoSource(false)
        startKoin {
            properties(mapOf("ios_core_version" to "1"))
            modules(module {
                single<LogWriter> { object : LogWriter { override fun write(log: Log) {} } }
                single { factory }
                single { MediaSources(videoSource, factory.createAudioSource(null), factory.createVideoSource(false)) }
                single { Gson() }
                single { clone("baby-phone") }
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
            context, "subject1", settings,
            ExtendedDeviceInfo("baby-phone", DeviceInfo("model", "Baby phone", Capabilities(emptyList(), emptySet(), false, false, false, false, false))),
            fake<SlaveMonitoringCallback>(), scope(),
        ).also { camera ->
            // The viewer: master messenger and its peer connections.
            val master = MqttMonitoringMaster(clone("parent-phone"))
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
            }, scope())
            master.startMonitoring("subject1", "parent-phone", fake<StatusListener> { name, args ->
                if (name == "onRtcMessage") viewerPeers.handleMessage(args[0] as String, args[1] as RtcSubtype, (args[2] as RtcMessageData?)?.toWebRtcData())
                null
            })
            await("onOrientationChanged:BACK")
            Thread.sleep(1000)

            viewerPeers.connectToDevice("baby-phone")
            await("viewer CONNECTED")
            await("onConnectionStateChanged:CONNECTED")

            master.setAudioThreshold("subject1", 30)
            await("onAudioThresholdChanged")

            camera.updateAudioLevel(42)
            await("onAudioLevel:")
            camera.stop(false)
        }
        Unit
    }
}
