package cz.talsator.monitoring.ui.monitoring.settings

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isOff
import androidx.compose.ui.test.isOn
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.startup.InitializationProvider
import app.device.DeviceRepository
import app.domain.CreateSubjectUseCase
import app.domain.GetInitialMonitorSettingsUseCase
import app.domain.InitialAppStateUseCase
import app.messenger.DeviceControlListener
import app.messenger.MqttMonitoringSlave
import com.google.gson.Gson
import com.google.firebase.messaging.FirebaseMessaging
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.TestKeyStore
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.ui.monitoring.master.MasterService
import java.util.Collections
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * On the real program (App, the start use case connecting to the backend stand-in's broker): the viewer's
 * MasterService runs for a child, its monitor settings screen opens, and a change reaches the camera phone.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class MonitorSettingsActivityTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private val calls = Collections.synchronizedList(mutableListOf<String>())
    private val topics = TestWiring.Topics()
    private val cameraPhone = MqttCloneImpl(Gson(), RuntimeEnvironment.getApplication().getString(R.string.mqtt_base_topic)).apply { addCallback(topics) }

    /** The camera phone's side: each control message it gets lands in [calls]. */
    private val controls = TestWiring.recorder<DeviceControlListener>(calls)

    @After
    fun tearDown() {
        runCatching { cameraPhone.disconnect() }
        clearFcmStore() // the saved FCM token must not reach later tests
        stopKoin()
    }

    /** Firebase Messaging keeps its token store statically (over one test's application): its test hook drops it. */
    private fun clearFcmStore() = FirebaseMessaging::class.java.getDeclaredMethod("clearStoreForTest").apply { isAccessible = true }.invoke(null)

    @Test
    fun viewerChangesVideoQualityOfTheCamera() {
        val koin = GlobalContext.get()
        TestKeyStore.install() // the program's encrypted preferences
        runBlocking { koin.get<DeviceRepository>().reboot() } // the storage check the first start (Splash) runs before the account exists
        SignedInUser.register()
        val subject = runBlocking { koin.get<CreateSubjectUseCase>().execute(Subject().copy(name = "Baby")).getOrThrow() }
        Robolectric.setupContentProvider(InitializationProvider::class.java) // WorkManager, as the platform starts it
        // What Splash runs first: the program's MQTT client connects to the broker the backend names.
        runBlocking { koin.get<InitialAppStateUseCase>().execute().getOrThrow() }

        val settings = runBlocking {
            koin.get<GetInitialMonitorSettingsUseCase>().execute(GetInitialMonitorSettingsUseCase.Input(listOf(subject), MainScope())).getOrThrow()
        }
        cameraPhone.connect(settings.serversSettings.mqttPrimary, null, "baby-phone", settings.userId, null)
        val camera = MqttMonitoringSlave(cameraPhone).apply { startMonitoring(subject.id, "baby-phone", controls) }

        // What MasterActivity does with the settings: the viewer's service is bound with them.
        val context = RuntimeEnvironment.getApplication()
        // The FCM token this phone got before, saved in Firebase Messaging's store (FCM itself can't be reached here).
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        clearFcmStore()
        val store = FirebaseMessaging::class.java.getDeclaredMethod("getStore", Context::class.java).apply { isAccessible = true }.invoke(null, context)
        store.javaClass.getDeclaredMethod("saveToken", String::class.java, String::class.java, String::class.java, String::class.java)
            .apply { isAccessible = true }.invoke(store, "", "1", "viewer-fcm-token", version) // default app, sender id 1
        val serviceIntent = Intent(context, MasterService::class.java).putExtra("initial_monitoring_settings", settings)
        val service = Robolectric.buildService(MasterService::class.java, serviceIntent).create().get()
        shadowOf(context).setComponentNameAndServiceForBindService(ComponentName(context, MasterService::class.java), service.onBind(serviceIntent))
        Screens.settle(3)
        // The viewer's service subscribes this phone's token to the child's notifications.
        TestWiring.waitFor(calls, "subscription") { backend.records("subscriptions").any { it.get("subjectUUID").asString == subject.id && it.get("fcmToken").asString == "viewer-fcm-token" } }

        topics.await("rtc/baby-phone") // the change goes out once the broker has confirmed the camera phone's subscriptions
        Screens.launch(Intent(context, MonitorSettingsActivity::class.java).putExtras(MonitorSettingsActivity.createArgs(DeviceRole.MASTER, subject.id)))
        compose.onNodeWithText("Motion header").assertExists()
        // As the viewer sees it: the playback the camera reports is the side of the settings' playback switch.
        val state = service.slaveStates.getValue(subject.id)
        state.canShowPlayback.value = true // as RemoteDeviceFoundJob sets it from the camera's capabilities
        for (on in listOf(true, false)) {
            runBlocking { camera.updatePlayback(on, 2, false, 0, 0, 0) }
            Screens.until { state.playback.value == on }
            compose.onNode(isToggleable() and hasParent(hasText("Settings playback"))).performScrollTo().assert(if (on) isOn() else isOff())
        }
        compose.onNodeWithText("Video quality basic").performScrollTo().performClick()
        assertEquals(true, service.slaveStates.getValue(subject.id).isLowResolutionEnabled.value)
        TestWiring.waitFor(calls, "setPowerModes")
        // HD is premium; for this free account it opens the paywall on its HD page and the camera stays low.
        while (Screens.nextStarted() != null) Unit
        compose.onNodeWithText("Video quality hd").performScrollTo().performClick()
        var paywall: Intent? = null
        Screens.until { Screens.nextStarted()?.also { paywall = it } != null }
        assertEquals("HD_QUALITY", paywall!!.extras!!.get("freemium_dialog_type").toString())
        assertEquals(true, service.slaveStates.getValue(subject.id).isLowResolutionEnabled.value)
        // Closing monitoring (MasterActivity.onCloseMonitoring) unsubscribes the token from the child's notifications.
        service.stopMonitoring(true)
        TestWiring.waitFor(calls, "unsubscription") { backend.records("subscriptions").none { it.get("subjectUUID").asString == subject.id } }
        service.onDestroyService()
    }

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
