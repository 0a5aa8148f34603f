package cz.talsator.monitoring.ui.monitoring.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Bundle
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.ExtendedDeviceInfo
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.network.models.ServersSettings
import cz.talsator.monitoring.ui.ExtrasTestApp
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import cz.talsator.monitoring.webrtc.WebRtc
import java.lang.reflect.Proxy
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Waits in src/test/pending until MonitorSettingsActivity builds (it needs BaseFcmActivity, FcmVM, FullScreenDialogActivity,
 * BottomSheetHealthCheckFragment, SlaveService and AppSettingsActivity); it passed against stand-ins with their signatures.
 * Jobs 78, 80: the viewer opens a child's monitor settings; a change goes through MasterService to the camera phone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExtrasTestApp::class)
class MonitorSettingsActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val broker = BrokerStub().start().also { while (it.port() == 0) Thread.sleep(10) }
    private val server = MqttServer(MqttServerConnection("tcp://", "127.0.0.1", broker.port(), "", "user", "pw"), null, null)
    private val calls = Collections.synchronizedList(mutableListOf<String>())
    private val clones = mutableListOf<MqttClone>()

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
    fun viewerChangesVideoQualityOfTheCamera() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        shadowOf(context.packageManager).addOrUpdateService(ServiceInfo().apply {
            packageName = context.packageName
            name = ComponentDiscoveryService::class.java.name
            metaData = Bundle().apply {
                listOf("com.google.firebase.messaging.FirebaseMessagingRegistrar", "com.google.firebase.installations.FirebaseInstallationsRegistrar",
                    "com.google.firebase.datatransport.TransportRegistrar").forEach { putString("com.google.firebase.components:$it", "com.google.firebase.components.ComponentRegistrar") }
            }
        })
        FirebaseApp.getApps(context).forEach { it.delete() }
        FirebaseApp.initializeApp(context, FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("p").setApiKey("k").build())
        loadKoinModules(module {
            single<LogWriter> { object : LogWriter { override fun write(log: Log) {} } }
            single { Gson() }
            single { clone("parent-phone") }
            single<DeviceDiscoveryManager> { fake() }
            single<MonitoringApi> { fake() }
            single<WebRtc> { fake() }
        })
        val slave = MqttMonitoringSlave(clone("baby-phone"))
        slave.startMonitoring("subject1", "baby-phone", fake<DeviceControlListener>())

        val settings = InitialMonitoringSettings(
            listOf(Subject().copy(id = "subject1")),
            ExtendedDeviceInfo("parent-phone", DeviceInfo("model", "Parent phone", Capabilities(emptyList(), emptySet(), false, false, false, false, false))),
            "user1",
            ServersSettings(server, emptyList(), emptyList(), emptyList())
        )
        val serviceIntent = Intent(context, MasterService::class.java).putExtra("initial_monitoring_settings", settings)
        val service = Robolectric.buildService(MasterService::class.java, serviceIntent).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, MasterService::class.java), service.onBind(serviceIntent))
        Thread.sleep(3000)

        val intent = Intent(context, MonitorSettingsActivity::class.java).putExtras(MonitorSettingsActivity.createArgs(DeviceRole.MASTER, "subject1"))
        Robolectric.buildActivity(MonitorSettingsActivity::class.java, intent).setup()
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithText("Motion header").assertExists()
        compose.onNodeWithText("Video quality basic").performScrollTo().performClick()
        assertEquals(true, service.slaveStates.getValue("subject1").isLowResolutionEnabled.value)
        waitFor("setPowerMode") { calls.any { it.startsWith("setPowerMode") || it.contains("owResolution") } }
        service.onDestroyService()
    }
}
