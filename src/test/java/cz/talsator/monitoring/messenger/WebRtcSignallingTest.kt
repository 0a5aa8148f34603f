package cz.talsator.monitoring.messenger

import app.messenger.DeviceControlListener
import app.messenger.MqttMonitoringSlave
import app.monitoring.master.MqttMonitoringMaster
import app.monitoring.master.StatusListener
import app.connection.MqttBroker
import app.connection.MqttBrokerListener
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toMessageData
import cz.talsator.monitoring.core.repositories.monitoring.mappers.toWebRtcData
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.webrtc.models.MediaTracks
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import java.lang.reflect.Proxy
import java.util.concurrent.LinkedBlockingQueue
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import webrtc.manager.PeerConnectionListener
import webrtc.manager.PeerConnectionManager
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.TestWiring.waitFor

/**
 * The parent's peer connection offers, the baby's answers; SDP and ICE travel as RTC messages of the
 * master and slave messengers through a real broker, then both peer connections report CONNECTED.
 */
class WebRtcSignallingTest {
    private val mqtt = TestWiring.Mqtt()
    private val events = LinkedBlockingQueue<String>()

    init {
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        startKoin {
            modules(TestWiring.logModule, TestWiring.webRtcModule(factory))
        }
    }

    @After
    fun tearDown() {
        mqtt.stop()
        stopKoin()
    }

    /** Answers every listener call with null; rtc calls go to [onRtc]. */
    private inline fun <reified T> rtcListener(crossinline onRtc: (String, RtcSubtype, RtcMessageData?) -> Unit): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            if (m.name == "onRtcMessage" || m.name == "handleRtcMessage") onRtc(args[0] as String, args[1] as RtcSubtype, args[2] as RtcMessageData?)
            null
        } as T

    /** Relays the manager's signalling through [send] and records its connection states. */
    private fun manager(deviceId: String, send: (String, RtcSubtype, RtcMessageData?) -> Unit) = PeerConnectionManager(
        deviceId, emptyList(), object : PeerConnectionListener {
            override fun onSignalingMessage(manager: PeerConnectionManager, subtype: RtcSubtype, data: cz.talsator.monitoring.webrtc.models.RtcMessageData?, toDeviceId: String) {
                events.add("$deviceId sends $subtype")
                send(toDeviceId, subtype, data?.toMessageData())
            }
            override fun onConnectionStateChanged(manager: PeerConnectionManager, state: PeerConnection.PeerConnectionState?, fromDeviceId: String) {
                events.add("$deviceId $state")
            }
            override fun onPeerDisconnected(manager: PeerConnectionManager, fromDeviceId: String) {}
            override fun onAllConnectionsClosed(manager: PeerConnectionManager) {}
            override fun onDataReceived(message: ByteArray, fromDeviceId: String) {}
            override fun onMediaTracksCreated(manager: PeerConnectionManager, mediaTracks: MediaTracks, fromDeviceId: String) {}
        }, mqtt.scope()
    )

    @Test
    fun offerAnswerAndIceOverMqttConnectPeers() {
        val master = MqttMonitoringMaster(mqtt.clone("parent-phone"))
        val slave = MqttMonitoringSlave(mqtt.clone("baby-phone"))
        val parentPeers = manager("parent-phone") { to, subtype, data -> master.sendRtc(to, subtype, data) }
        // The baby side as SlaveMonitoringRepositoryImpl wires it: MqttBroker between the slave messenger and its peers.
        val babyPeers = MqttBroker("baby-phone", ServersSettings(MqttServer(MqttServerConnection("tcp://", "127.0.0.1", mqtt.broker.port(), "", null, null), null, null), emptyList(), emptyList(), emptyList()),
            mqtt.scope())
        babyPeers.setListener(object : MqttBrokerListener {
            override fun onMessageReceived(message: ByteArray, fromDeviceId: String) { events.add("baby-phone data ${String(message)}") }
            override fun onSendRtcMessage(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) {
                events.add("baby-phone sends $subtype")
                slave.sendRtcMessage(toDeviceId, subtype, data)
            }
            override fun onReady() {}
            override fun onPeerRemoved(fromDeviceId: String) {}
            override fun onMediaTracksReceived(mediaTracks: MediaTracks, fromDeviceId: String) {}
            override fun onPeerConnectionStateChanged(state: PeerConnection.PeerConnectionState, subjectId: String?, fromDeviceId: String) { events.add("baby-phone $state") }
        })
        master.startMonitoring("subject1", "parent-phone", rtcListener<StatusListener> { from, subtype, data ->
            events.add("parent-phone got $subtype")
            parentPeers.handleMessage(from, subtype, data?.toWebRtcData())
        })
        slave.startMonitoring("subject1", "baby-phone", rtcListener<DeviceControlListener> { from, subtype, data ->
            events.add("baby-phone got $subtype")
            babyPeers.onRtcMessageReceived(from, subtype, data)
        })
        mqtt.topics.await("rtc/baby-phone") // the offer goes out once the baby listens (an offer before it is lost)
        parentPeers.connectToDevice("baby-phone")

        waitFor(events, "CONNECTED") { events.containsAll(listOf("parent-phone CONNECTED", "baby-phone CONNECTED")) }
        // Playback requests travel on the peers' data channel.
        waitFor(events, "baby-phone data") {
            // sent again until the channel is open (a message sent before that is dropped)
            parentPeers.getPeerConnection("baby-phone")?.sendData("{\"requestId\":\"1\",\"type\":\"availableSegments\"}".toByteArray())
            events.any { it.startsWith("baby-phone data") }
        }
        assertEquals(true, events.containsAll(listOf("parent-phone sends sdp", "baby-phone got sdp", "baby-phone sends sdp", "parent-phone got sdp")))
        assertEquals(true, events.contains("baby-phone got addIce"))
        assertEquals(true, events.contains("baby-phone data {\"requestId\":\"1\",\"type\":\"availableSegments\"}"))
        // The parent stops watching: its BYE closes the baby's connection, which its drop has left DISCONNECTED.
        parentPeers.stop("baby-phone")
        waitFor(events, "baby-phone CLOSED")
    }
}
