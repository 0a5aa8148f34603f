package cz.talsator.monitoring.ui.pairing

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.domain.RegisterAnonymousUseCase
import backendstub.BackendStub
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.TestKeyStore
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.ui.pairing.PairingActivity.PairingFragmentType
import cz.talsator.monitoring.ui.pairing.fragments.start.PairingFragment
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pairing.consumer.ConsumerCallback
import pairing.consumer.MqttPairingConsumer
import pairing.producer.MqttPairingProducer
import pairing.producer.ProducerCallback

/**
 * Jobs 21-25 on the real App: the pairing screens, the backend stand-in and its MQTT broker. The other phone of a pair is
 * played by the program's own MQTT pairing classes on a second broker connection.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class ProducerFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val phones = mutableListOf<MqttCloneImpl>()
    private val heard = CopyOnWriteArrayList<String>()


    @After
    fun stop() {
        phones.forEach { it.disconnectAll() }
        stopKoin()
    }

    @Test
    fun job21_viewerShowsTheBackendsCode() {
        val viewer = viewerWithCode()
        val code = backend.records("pairing").last()["code"].asString
        assertTrue(Screens.texts(viewer).toString(), code.all { it.toString() in Screens.texts(viewer) })
    }

    @Test
    fun job24_thePhonesRoleLeadsToCreatingOrEnteringACode() {
        val screen = Screens.launch(pairingIntent(PairingFragmentType.PAIR_MY_PHONE)) as FragmentActivity
        screen.findViewById<View>(R.id.headlineToggleImageButton)!!.performClick() // the viewer role
        // next
        screen.findViewById<View>(R.id.actionButton)!!.performClick()
        until { shown(screen) == "ProducerFragment" }
        screen.supportFragmentManager.popBackStackImmediate()
        until { shown(screen) == "PairMyPhoneFragment" }
        screen.findViewById<View>(R.id.actionButton)!!.performClick() // the camera role is the default
        until { shown(screen) == "ConsumerFragment" }
    }

    @Test
    fun job25_skippingPairingRegistersAnAnonymousUserAndOpensMain() {
        // Nothing in the program opens PairingFragment (PairingActivity's default is the role choice): it is shown here.
        val screen = Screens.launch(Intent(app, PairingActivity::class.java)) as PairingActivity
        screen.showFragment(PairingFragment())
        until { shown(screen) == "PairingFragment" }
        val users = backend.records("users").size
        screen.findViewById<View>(R.id.button5)!!.performClick() // skip pairing (PairOptionsBinding.primaryButton)
        assertEquals("cz.talsator.monitoring.ui.main.MainActivity", nextStartedUntil().component!!.className)
        assertEquals(users + 1, backend.records("users").size)
        assertTrue(backend.records("users").last()["email"].asString.endsWith("anonymous"))
    }

    @Test
    fun job26_27_addingACameraOffersTheIpCameraScreenOrTheBrandCheck() {
        val screen = Screens.launch(pairingIntent(PairingFragmentType.PAIR_MY_CAMERA)) as FragmentActivity
        screen.findViewById<View>(R.id.first_option2)!!.performClick()
        val ipCamera = nextStartedUntil()
        assertEquals("cz.talsator.monitoring.ui.ipCamera.IpCameraActivity", ipCamera.component!!.className)

        screen.findViewById<View>(R.id.second_option2)!!.performClick()
        until { shown(screen) == "OtherCamerasFragment" }
        screen.findViewById<EditText>(R.id.manufacturers_autocomplete)!!.setText("Nobody's Cams")
        screen.findViewById<EditText>(R.id.camera_type_input)!!.setText("X1")
        screen.findViewById<View>(R.id.verify)!!.performClick()
        until { screen.findViewById<TextView>(R.id.subtitle_check_camera_support)!!.text == app.getString(R.string.other_cameras_not_supported_subtitle) }
    }

    // ---- the viewer (this program) and the other phone

    private fun viewerWithCode(): FragmentActivity {
        registerAnonymously()
        val activity = Screens.launch(pairingIntent(PairingFragmentType.PRODUCER)) as FragmentActivity
        until { backend.records("pairing").isNotEmpty() }
        Screens.settle(1)
        return activity
    }

    /** What the onboarding does before: an anonymous account for this phone (the storage needs the key store first). */
    private fun registerAnonymously() {
        TestKeyStore.install()
        runBlocking { GlobalContext.get().get<RegisterAnonymousUseCase>().execute() }
    }

    /** The camera phone: a device on the backend that consumes the code, then asks over MQTT to join the group. */
    private fun cameraPhoneEnters(code: String, deviceId: String) {
        post("v1/devices", """{"uuid":"$deviceId","name":"Nursery phone"}""")
        val group = post("v1/pairing_codes/consume", """{"code":"$code","deviceUUID":"$deviceId"}""")["user"].asJsonObject["groupUUID"].asString
        MqttPairingConsumer(phone(deviceId, group), "1.0").startPairing(group, TestWiring.phone(deviceId, "Nursery phone"), object : ConsumerCallback {
            override fun onStarted() {}
            override fun onAccepted() { heard += "onAccepted" }
            override fun onRejected() { heard += "onRejected" }
            override fun onError(exception: Exception) { heard += "onError:$exception" }
        })
    }

    /** The other phone's MQTT client, on the broker the backend hands to the program. */
    private fun phone(deviceId: String, group: String) = MqttCloneImpl(Gson(), "monitoring").apply {
        connect(MqttServer(MqttServerConnection("tcp://", "127.0.0.1", backend.mqttPort(), "", "user", "pw"), null, null), null, deviceId, group, null)
    }.also { phones += it }

    private fun post(path: String, json: String, token: String? = null): JsonObject {
        val http = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        http.requestMethod = "POST"; http.doOutput = true
        http.setRequestProperty("Content-Type", "application/json"); http.setRequestProperty("X-API-Key", "test-key")
        token?.let { http.setRequestProperty("Authorization", "Bearer $it") }
        http.outputStream.use { it.write(json.toByteArray()) }
        return JsonParser.parseString(http.inputStream.bufferedReader().readText()).asJsonObject
    }

    // ---- reading and using the screens

    private fun pairingIntent(type: PairingFragmentType) = Intent(app, PairingActivity::class.java).putExtras(PairingActivity.createArguments(type))

    private fun shown(activity: FragmentActivity) = activity.supportFragmentManager.fragments.lastOrNull { it !is DialogFragment }?.javaClass?.simpleName

    private fun dialog(activity: FragmentActivity, name: String): View {
        var found: DialogFragment? = null
        until { found = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.javaClass.simpleName == name }; found?.dialog != null }
        return found!!.dialog!!.window!!.decorView
    }

    private fun find(view: View, match: (View) -> Boolean): View? = when {
        view.visibility != View.VISIBLE -> null
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), match) }
        else -> null
    }

    private fun click(root: View, text: String) {
        val button = find(root) { it is TextView && it.text.toString() == text && it.hasOnClickListeners() }
        (button ?: throw AssertionError("no \"$text\" to click")).performClick()
        Screens.settle(1)
    }

    private fun nextStartedUntil(): Intent {
        var next: Intent? = null
        until { next = Screens.nextStarted(); next != null }
        return next!!
    }

    private fun until(pass: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!pass()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out; heard $heard")
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50)
        }
    }

    companion object {
        private lateinit var backend: BackendStub

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = Screens.startBackend()
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() = backend.stop()
    }
}
