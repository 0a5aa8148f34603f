package cz.talsator.monitoring.ui.monitoring.settings

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import app.messenger.DeviceControlListener
import app.messenger.MqttMonitoringSlave
import app.network.MonitoringApi
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import cz.talsator.monitoring.core.models.InitialMonitoringSettings
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.ui.ExtrasTestApp
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import cz.talsator.monitoring.webrtc.WebRtc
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
import cz.talsator.monitoring.TestWiring

/**
 * Waits in src/test/pending until MonitorSettingsActivity builds (it needs BaseFcmActivity, FcmVM, FullScreenDialogActivity,
 * BottomSheetHealthCheckFragment, SlaveService and AppSettingsActivity); it passed against stand-ins with their signatures.
 * Jobs 78, 80: the viewer opens a child's monitor settings; a change goes through MasterService to the camera phone. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExtrasTestApp::class)
class MonitorSettingsActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val mqtt = TestWiring.Mqtt()
    private val calls = Collections.synchronizedList(mutableListOf<String>())

    private inline fun <reified T> fake(): T = TestWiring.recorder(calls)

    @After
    fun tearDown() {
        mqtt.stop()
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
        // ExtrasTestApp started Firebase without the components.
        FirebaseApp.getApps(context).forEach { it.delete() }
        TestWiring.startFirebase(context)
        loadKoinModules(listOf(TestWiring.logModule, module {
            single { Gson() }
            single<MqttClone> { mqtt.clone("parent-phone") }
            single<DeviceDiscoveryManager> { fake() }
            single<MonitoringApi> { fake() }
            single<WebRtc> { fake() }
        }))
        val slave = MqttMonitoringSlave(mqtt.clone("baby-phone"))
        slave.startMonitoring("subject1", "baby-phone", fake<DeviceControlListener>())

        val settings = InitialMonitoringSettings(
            listOf(Subject().copy(id = "subject1")),
            TestWiring.phone("parent-phone", "Parent phone"),
            "user1",
            mqtt.settings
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
