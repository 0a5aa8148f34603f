package cz.talsator.monitoring.ui.monitoring.slave

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.app.NotificationManager
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.test.core.app.ApplicationProvider
import app.device.DeviceRepository
import app.monitoring.master.MqttMonitoringMaster
import app.monitoring.master.StatusListener
import backendstub.BackendStub
import com.google.gson.Gson
import com.google.gson.JsonParser
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.helpers.Permissions
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import java.lang.reflect.Proxy
import java.util.Collections
import kotlin.reflect.full.callSuspend
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The camera phone (jobs 42, 150 and the remote controls): from Home's "start as camera" the program opens SlaveActivity,
 * which loads the monitoring settings (servers from v1/settings), binds SlaveService (Robolectric creates and binds the
 * real service: robolectric.bindRealServices) that runs in the foreground with its notification, and whose messenger
 * answers a parent's viewer on the backend's broker.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class SlaveActivityTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val http = OkHttpClient()
    private val calls = Collections.synchronizedList(mutableListOf<String>())
    private var viewer: MqttClone? = null

    /** The viewer's status listener: calls are recorded. */
    private val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(StatusListener::class.java)) { _, m, args ->
        calls.add(m.name + ":" + args.orEmpty().joinToString(","))
        null
    } as StatusListener

    @After
    fun tearDown() {
        viewer?.disconnect()
        System.clearProperty("robolectric.bindRealServices")
        GlobalContext.getOrNull()?.get<MqttClone>()?.disconnect()
        stopKoin()
    }

    private fun waitFor(what: String) {
        val deadline = System.currentTimeMillis() + 20_000
        while (calls.none { it.startsWith(what) } && System.currentTimeMillis() < deadline) Screens.settle(1)
        if (calls.none { it.startsWith(what) }) throw AssertionError("no $what in $calls")
    }

    private fun <T : Any> koin(type: Class<T>): T = GlobalContext.get().get(type.kotlin)

    private fun execute(useCase: String) {
        val type = Class.forName(useCase).kotlin
        val instance = GlobalContext.get().get<Any>(type)
        runBlocking { type.members.first { it.name == "execute" }.callSuspend(instance) }
    }

    /** A call to the backend as another phone of the family makes it. */
    private fun call(method: String, path: String, json: String?, token: String? = null): String {
        val request = Request.Builder().url(backend!!.baseUrl() + path)
            .method(method, json?.toRequestBody("application/json".toMediaType()))
            .header("X-API-Key", "test").apply { if (token != null) header("Authorization", "Bearer $token") }.build()
        return http.newCall(request).execute().use { it.body!!.string() }
    }

    /** Clicks the Compose node showing [label] (or its clickable parent). */
    private fun click(activity: Activity, label: String) {
        fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }
        fun roots(view: View): List<RootForTest> = (if (view is RootForTest) listOf(view) else emptyList()) +
            (if (view is ViewGroup) (0 until view.childCount).flatMap { roots(view.getChildAt(it)) } else emptyList())
        roots(activity.window.decorView).flatMap { nodes(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
            .let { node -> generateSequence(node) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        Screens.settle()
    }

    private class Camera(val screen: SlaveActivity, val service: SlaveService, val subject: String, val parent: MqttMonitoringMaster)

    /**
     * A user who finished onboarding with an (anonymous) account, whose family has a parent's phone (paired with this
     * phone's code) and a child, taps Home's "start as camera". [family] runs before (token, subject).
     */
    private fun startCamera(family: (String, String) -> Unit = { _, _ -> }): Camera {
        System.setProperty("robolectric.bindRealServices", "true")
        execute("app.domain.OnBoardingDoneUseCase")
        execute("app.domain.RegisterAnonymousUseCase")
        val token = koin(MonitoringStorage::class.java).getAccessToken()!!
        val group = JsonParser.parseString(call("GET", "v1/users/user", null, token)).asJsonObject.get("groupUUID").asString
        val deviceId = runBlocking { koin(DeviceRepository::class.java).getDeviceId().getOrThrow() }
        call("POST", "v1/devices", "{\"uuid\":\"parent-phone\",\"name\":\"Parent phone\"}")
        val code = JsonParser.parseString(call("POST", "v1/pairing_codes/generate", "{\"deviceUUID\":\"$deviceId\",\"groupUUID\":\"$group\"}")).asJsonObject.get("code").asString
        call("POST", "v1/pairing_codes/consume", "{\"code\":\"$code\",\"deviceUUID\":\"parent-phone\"}")
        val subject = JsonParser.parseString(call("POST", "v1/groups/$group/subjects", "{\"name\":\"Baby\",\"avatarType\":\"BOY\"}", token)).asJsonObject.get("uuid").asString
        family(token, subject)

        // The parent's phone watches the child.
        viewer = MqttCloneImpl(Gson(), app.getString(R.string.mqtt_base_topic)).apply {
            connect(MqttServer(MqttServerConnection("tcp://", "127.0.0.1", backend!!.mqttPort(), "", "stub", "stub"), null, null), null, "parent-phone", group, null)
        }
        val parent = MqttMonitoringMaster(viewer!!).apply { startMonitoring(subject, "parent-phone", listener) }

        val main = Screens.follow(max = 2).last()
        shadowOf(app).grantPermissions(*Permissions.WebRtc.permissions)
        click(main, app.getString(R.string.home_start_monitoring))
        val next = Screens.nextStarted()
        assertEquals(SlaveActivity::class.java.name, next?.component?.className)
        val screen = Screens.launch(next!!) as SlaveActivity
        Screens.show(screen, 3)
        return Camera(screen, screen.slaveService!!, subject, parent)
    }

    @Test
    fun homeStartsThisPhoneAsTheCamera() {
        val camera = startCamera()
        // The service runs in the foreground with its notification (job 150); the parent hears from it.
        val notification = shadowOf(camera.service).lastForegroundNotification
        assertEquals(app.getString(R.string.running_in_background), shadowOf(notification).contentText)
        assertTrue(app.getSystemService(NotificationManager::class.java)!!.activeNotifications.isNotEmpty())
        waitFor("onStorageStatus")
        assertTrue(Screens.texts(camera.screen).contains("Baby"))
    }

    companion object {
        private var backend: BackendStub? = null

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Screens.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend?.stop()
        }
    }
}
