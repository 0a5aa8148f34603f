package cz.talsator.monitoring.ui.monitoring.master

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.messenger.DeviceControlListener
import app.messenger.MqttMonitoringSlave
import app.network.MonitoringApi
import backendstub.BrokerStub
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.components.ComponentDiscoveryService
import com.google.gson.Gson
import cz.talsator.monitoring.core.models.InitialMonitoringSettings
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.log.LogWriter
import cz.talsator.monitoring.device.models.Capabilities
import cz.talsator.monitoring.device.models.DeviceInfo
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.helpers.NotificationHelper
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.messenger.models.MotionState
import cz.talsator.monitoring.models.FirebaseStatus
import cz.talsator.monitoring.network.models.StatusType
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.webrtc.WebRtc
import cz.talsator.monitoring.webrtc.models.MediaSources
import org.webrtc.PeerConnectionFactory
import java.lang.reflect.Proxy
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

/**
 * The viewer's foreground service, bound the way MasterActivity binds it, watches a subject whose
 * camera phone runs the slave messenger on a real MQTT broker.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MasterServiceTest {
    private val broker = BrokerStub().start().also { while (it.port() == 0) Thread.sleep(10) }
    private val clones = mutableListOf<MqttClone>()
    private val server = MqttServer(MqttServerConnection("tcp://", "127.0.0.1", broker.port(), "", "user", "pw"), null, null)
    private val calls = Collections.synchronizedList(mutableListOf<String>())

    private inline fun <reified T> fake(): T =
        Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, m, args ->
            calls.add(m.name + ":" + args.orEmpty().joinToString(","))
            if (m.returnType == java.lang.Boolean.TYPE) false else null
        } as T

    private fun clone(deviceId: String): MqttClone =
        MqttCloneImpl(Gson(), "monitoring").apply { connect(server, null, deviceId, "group1", null); clones.add(this) }

    @After
    fun tearDown() {
        clones.forEach { it.disconnect() }
        broker.stop()
        stopKoin()
    }

    private fun waitFor(what: String, check: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!check() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        if (!check()) throw AssertionError("no $what in $calls")
    }

    @Test
    fun viewerServiceShowsCameraStatusAndSendsNoiseThreshold() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Application>()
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
                single { Gson() }
                single { factory }
                single { MediaSources(factory.createVideoSource(false), factory.createAudioSource(null), factory.createVideoSource(false)) }
                single { clone("parent-phone") }
                single { NotificationHelper(context, context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager, "Monitor") }
                single<DeviceDiscoveryManager> { fake() }
                single<MonitoringApi> { fake() }
                single<WebRtc> { fake() }
            })
        }

        // The camera phone's messenger; what the viewer sends it lands in calls.
        val slave = MqttMonitoringSlave(clone("baby-phone"))
        slave.startMonitoring("subject1", "baby-phone", fake<DeviceControlListener>())

        val settings = InitialMonitoringSettings(
            listOf(Subject().copy(id = "subject1")),
            ExtendedDeviceInfo("parent-phone", DeviceInfo("model", "Parent phone", Capabilities(emptyList(), emptySet(), false, false, false, false, false))),
            "user1",
            ServersSettings(server, emptyList(), emptyList(), emptyList())
        )
        val intent = Intent(context, MasterService::class.java).putExtra("initial_monitoring_settings", settings)
        val service = Robolectric.buildService(MasterService::class.java, intent).create().get()
        (service.onBind(intent) as MasterService.LocalBinder).service
        Thread.sleep(3000)

        slave.updateAudioLevel(42)
        val state = service.slaveStates.getValue("subject1")
        waitFor("audio level") { state.audioLevel.value != null }

        service.updateNoiseThreshold(70, "subject1")
        waitFor("setThreshold") { calls.any { it.startsWith("setThreshold") } }
        assertEquals(70, state.audioThreshold.value)

        // A status the camera sent as a push message (MonitoringFirebaseMessagingService relays it).
        service.handleFirebaseStatus(FirebaseStatus("subject1", 0L, StatusType.MOTION_DETECTED, "baby-phone"))
        assertEquals(MotionState.MOTION, state.motionDetectionState.value)
        service.onDestroyService()
    }
}
