package cz.talsator.monitoring

import android.app.Application
import android.content.Context
import android.content.pm.ServiceInfo
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import app.connection.MqttBroker
import app.connection.MqttBrokerListener
import app.network.monitoringModule
import backendstub.BrokerStub
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import com.google.gson.Gson
import cz.talsator.monitoring.device.device.DeviceImpl
import cz.talsator.monitoring.device.device.DeviceService
import cz.talsator.monitoring.device.log.LogWriter
import cz.talsator.monitoring.device.models.BuildType
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.DeviceInfo
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.messenger.clone.MqttCloneCallback
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.messenger.models.ConnectionState
import cz.talsator.monitoring.messenger.models.Message
import cz.talsator.monitoring.messenger.models.RtcMessageData
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.ui.ipCamera.notBuilt
import cz.talsator.monitoring.webrtc.models.MediaSources
import cz.talsator.monitoring.webrtc.models.RtcSubtype
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.module.Module
import org.koin.dsl.module
import org.robolectric.Shadows.shadowOf
import com.arthenica.ffmpegkit.FFmpegKit
import java.io.File
import java.nio.ByteBuffer
import org.webrtc.JavaI420Buffer
import org.webrtc.PeerConnectionFactory
import org.webrtc.VideoFrame
import org.webrtc.VideoSource

/**
 * Set-up shared by the tests that run parts of the program on a plain Application with their own Koin: the silent
 * log, Firebase, the REST client on the backend stand-in, the MQTT broker with the program's clients, WebRTC's
 * factory and recording stand-ins for interfaces. The test's @After undoes what it started (stopKoin,
 * [Mqtt.stop]; the backend stand-in: the [Screens.Backend] rule).
 */
object TestWiring {
    /** Logging writes through Koin's LogWriter; the tests drop the lines. */
    val logModule = module { single<LogWriter> { object : LogWriter { override fun write(log: Log) {} } } }

    /**
     * Firebase once per sandbox (Robolectric reuses it). With [components], the libraries' component entries the
     * merged app manifest has and Robolectric's manifest lacks (messaging, installations, transport).
     */
    fun startFirebase(context: Context, components: Boolean = true) {
        if (components) shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = context.packageName
            name = ComponentDiscoveryService::class.java.name
            metaData = Bundle().apply {
                listOf("com.google.firebase.messaging.FirebaseMessagingRegistrar", "com.google.firebase.installations.FirebaseInstallationsRegistrar",
                    "com.google.firebase.datatransport.TransportRegistrar").forEach { putString("com.google.firebase.components:$it", "com.google.firebase.components.ComponentRegistrar") }
            }
        })
        if (FirebaseApp.getApps(context).isEmpty()) FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("p").setApiKey("k").build())
    }

    /** Firebase outlives the test in the reused sandbox: deleted, so a later test's App starts its own (with Crashlytics). */
    fun stopFirebase() = FirebaseApp.getApps(org.robolectric.RuntimeEnvironment.getApplication()).forEach { it.delete() }

    /** StorageImpl needs AndroidKeyStore, which Robolectric lacks: the token pair the REST client stores and reads. */
    class Tokens(var access: String? = null) : MonitoringStorage by notBuilt() {
        var refresh: String? = null
        override fun isTestUrl() = false
        override fun setAccessToken(token: String) { access = token }
        override fun getAccessToken() = access
        override fun setRefreshToken(token: String) { refresh = token }
        override fun getRefreshToken() = refresh
    }

    val restProperties = mapOf("api_key" to "test-key", "User-Agent" to "lois/test Android/34")

    /** The REST client as monitoringModule registers it, with what it takes from Koin (the backend: [Screens.Backend]'s). */
    fun restModules(app: Application, storage: MonitoringStorage): List<Module> =
        listOf(monitoringModule(BuildType(isDebug = false, isBilling = false)), logModule, module {
            single<MonitoringStorage> { storage }
            single<DeviceService> { DeviceImpl(app) }
            single { Gson() }
            single { app.getSystemService(ConnectivityManager::class.java) }
        })

    /** Koin with the REST client only. */
    fun startRest(app: Application, storage: MonitoringStorage): Koin = startKoin {
        androidContext(app)
        properties(restProperties)
        modules(restModules(app, storage))
    }.koin

    /** A phone as the program describes itself to the others (no camera capabilities). */
    fun phone(id: String, name: String) =
        ExtendedDeviceInfo(id, DeviceInfo("model", name, Capabilities(emptyList(), emptySet(), false, false, false, false, false)))

    /** WebRTC's factory and the media sources the peer connections take from Koin. */
    fun webRtcModule(factory: PeerConnectionFactory, videoSource: VideoSource = factory.createVideoSource(false)) = module {
        single { factory }
        single { MediaSources(videoSource, factory.createAudioSource(null), factory.createVideoSource(false)) }
    }

    /**
     * A stand-in for an interface: each call is recorded in [calls] as "name:arg1,arg2" (a suspend call without its
     * continuation); answers come from [answer], else false for a Boolean, else null.
     */
    inline fun <reified T> recorder(calls: MutableCollection<String>, crossinline answer: (String, Array<Any?>) -> Any? = { _, _ -> null }): T =
        Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, m, args ->
            val a = args ?: arrayOf()
            calls.add(m.name + ":" + a.filter { it !is Continuation<*> }.joinToString(","))
            answer(m.name, a) ?: if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as T

    /** The [index]th frame of a camera at 15 fps: 16x16 I420, which fits the test codec's buffers. */
    fun frame(index: Int) = VideoFrame(JavaI420Buffer.wrap(16, 16, ByteBuffer.allocateDirect(256), 16, ByteBuffer.allocateDirect(64), 8,
        ByteBuffer.allocateDirect(64), 8, null), 0, index * 66_000_000L)

    /** A real 2 s video (20 frames) in [file], made by ffmpeg, its index first so it streams from the start (a recording phone's clip). */
    fun clip(file: File) = FFmpegKit.executeWithArguments(arrayOf("-f", "lavfi", "-i", "testsrc=duration=2:size=64x48:rate=10", "-movflags", "+faststart", "-y", file.path))

    /**
     * A phone's peer connections as the program joins them (MqttBroker): their RTC messages go out through [send], the
     * listener's calls are recorded in [calls]; the messages that come in are handed to its onRtcMessageReceived.
     */
    fun peers(id: String, settings: ServersSettings, scope: CoroutineScope, calls: MutableCollection<String>, send: (String, RtcSubtype, RtcMessageData?) -> Unit) =
        MqttBroker(id, settings, scope).apply {
            setListener(recorder<MqttBrokerListener>(calls) { name, a -> if (name == "onSendRtcMessage") send(a[0] as String, a[1] as RtcSubtype, a[2] as RtcMessageData?); null })
        }

    /**
     * Lets the program run until [check] holds (by default: a call in [calls] starting with [what]), 20 s at most;
     * else fails listing the recorded [calls]. Outside Robolectric (no main looper) it only waits.
     */
    fun waitFor(calls: Collection<String>, what: String, check: () -> Boolean = { calls.any { it.startsWith(what) } }) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!check() && System.currentTimeMillis() < deadline) if (Looper.getMainLooper() == null) Thread.sleep(100) else Screens.settle(1)
        if (!check()) throw AssertionError("no $what in $calls")
    }

    /** The topics the broker has confirmed to the clones this is a callback of (their onTopicsChanged). */
    class Topics : MqttCloneCallback {
        private val confirmed = ConcurrentHashMap.newKeySet<String>()
        override fun onConnectionChanged(state: ConnectionState, isLocalClient: Boolean, subjectId: String?) {}
        override fun onTopicsChanged(allSubscribedTopics: Set<String>) { confirmed.addAll(allSubscribedTopics) }
        override fun onMessageArrived(message: Message, topic: String) {}

        /** Waits (as [waitFor]) until the broker has confirmed [topic]: a message sent to it before is lost. */
        fun await(topic: String) = waitFor(confirmed, topic) { topic in confirmed }
    }

    /** An in-process broker (Moquette) and the program's MQTT clients connected to it. */
    class Mqtt {
        val broker: BrokerStub = BrokerStub().start()
        val server = MqttServer(MqttServerConnection("tcp://", "127.0.0.1", broker.port(), "", "user", "pw"), null, null)
        val settings = ServersSettings(server, emptyList(), emptyList(), emptyList())
        /** The topics confirmed to the clones. */
        val topics = Topics()
        private val clones = mutableListOf<MqttCloneImpl>()
        // The peers' reconnect timers run in these scopes; left running they fire into later tests.
        private val scopes = mutableListOf<CoroutineScope>()

        /** The client of [deviceId] in [group], connected after [before] (e.g. its callbacks). */
        fun clone(deviceId: String, group: String = "group1", before: MqttCloneImpl.() -> Unit = {}) =
            MqttCloneImpl(Gson(), "monitoring").apply { addCallback(topics); before(); connect(server, null, deviceId, group, null); clones.add(this) }

        fun scope() = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher()).also { scopes.add(it) }

        fun stop() {
            // Clients left reconnecting would change the connect options all clients share.
            clones.forEach { it.disconnect() }
            scopes.forEach { it.cancel() }
            broker.stop()
        }
    }
}
