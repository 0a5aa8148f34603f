package app.monitor.control

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.connection.MqttBroker
import app.connection.MqttBrokerListener
import app.messenger.DeviceControlListener
import app.messenger.MqttMonitoringSlave
import app.network.MonitoringApi
import backendstub.BrokerStub
import android.content.pm.ServiceInfo
import android.os.Bundle
import com.google.firebase.FirebaseApp
import com.google.firebase.components.ComponentDiscoveryService
import org.robolectric.Shadows.shadowOf
import com.google.firebase.FirebaseOptions
import com.google.gson.Gson
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.log.LogWriter
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.DeviceInfo
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.models.Platform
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

/**
 * The viewer's monitoring repository watches a subject whose camera phone runs the slave messenger
 * and MqttBroker: a real broker carries status and the WebRTC offer/answer, then the video arrives.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MasterMonitoringRepositoryTest {
    // Moquette reports its port once the bind has completed.
    private val broker = BrokerStub().start().also { while (it.port() == 0) Thread.sleep(10) }
    private val events = LinkedBlockingQueue<String>()
    private val clones = mutableListOf<MqttClone>()
    private val server = MqttServer(MqttServerConnection("tcp://", "127.0.0.1", broker.port(), "", "user", "pw"), null, null)
    private val settings = ServersSettings(server, emptyList(), emptyList(), emptyList())
    private val baby = DiscoveryDevice("baby-phone", "1", Platform.ANDROID, DeviceRole.SLAVE, mutableSetOf("subject1"), "Baby phone",
        System.currentTimeMillis(), null, AppState.FOREGROUND, false, 0, "1")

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

    private val seen = mutableListOf<String>()

    /** Waits until [event] has happened; events may come in any order. */
    private fun await(event: String) {
        val deadline = System.currentTimeMillis() + 30_000
        while (seen.none { it.startsWith(event) } && System.currentTimeMillis() < deadline) {
            events.poll(200, TimeUnit.MILLISECONDS)?.let { seen.add(it) }
        }
        if (seen.none { it.startsWith(event) }) throw AssertionError("no $event in $seen")
    }

    @Test
    fun viewerGetsStatusAndVideoOfTheCameraPhone() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
        // Robolectric's manifest lacks the libraries' Firebase component entries; the merged app manifest has them.
        shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = context.packageName
            name = ComponentDiscoveryService::class.java.name
            metaData = Bundle().apply {
                listOf("com.google.firebase.messaging.FirebaseMessagingRegistrar", "com.google.firebase.installations.FirebaseInstallationsRegistrar",
                    "com.google.firebase.datatransport.TransportRegistrar").forEach { putString("com.google.firebase.components:$it", "com.google.firebase.components.ComponentRegistrar") }
            }
        })
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("p").setApiKey("k").build())
        val factory = PeerConnectionFactory.builder().createPeerConnectionFactory()
        startKoin {
            properties(mapOf("ios_core_version" to "1"))
            modules(module {
                single<LogWriter> { object : LogWriter { override fun write(log: Log) {} } }
                single { factory }
                single { MediaSources(factory.createVideoSource(false), factory.createAudioSource(null), factory.createVideoSource(false)) }
                single { Gson() }
                single { clone("parent-phone") }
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
        val slave = MqttMonitoringSlave(clone("baby-phone"))
        val babyPeers = MqttBroker("baby-phone", settings, scope())
        babyPeers.setListener(object : MqttBrokerListener {
            override fun onMessageReceived(message: ByteArray, fromDeviceId: String) {}
            override fun onSendRtcMessage(toDeviceId: String, subtype: RtcSubtype, data: RtcMessageData?) = slave.sendRtcMessage(toDeviceId, subtype, data)
            override fun onReady() {}
            override fun onPeerRemoved(fromDeviceId: String) {}
            override fun onMediaTracksReceived(mediaTracks: MediaTracks, fromDeviceId: String) {}
            override fun onPeerConnectionStateChanged(state: PeerConnection.PeerConnectionState, subjectId: String?, fromDeviceId: String) {}
        })
        slave.startMonitoring("subject1", "baby-phone", fake<DeviceControlListener> { name, args ->
            if (name == "handleRtcMessage") babyPeers.onRtcMessageReceived(args[0] as String, args[1] as RtcSubtype, args[2] as RtcMessageData?)
            null
        })
        Thread.sleep(3000)

        val viewer = MasterMonitoringRepositoryImpl(
            context, mutableSetOf("subject1"), settings,
            ExtendedDeviceInfo("parent-phone", DeviceInfo("model", "Parent phone", Capabilities(emptyList(), emptySet(), false, false, false, false, false))),
            fake<MonitoringCallbacks>(), scope(),
        )
        await("onSlaveConnecting")
        await("onVideoTracksChanged")
        await("onConnectionStateChanged:CONNECTED,subject1")

        slave.updateAudioLevel(42)
        await("onAudioLevelChanged")
        viewer.refreshAll()
        viewer.stop("subject1")
    }
}
