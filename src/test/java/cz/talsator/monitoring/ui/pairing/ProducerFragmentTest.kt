package cz.talsator.monitoring.ui.pairing

import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import android.view.View
import android.widget.EditText
import android.widget.AutoCompleteTextView
import android.widget.TextView
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.domain.RegisterAnonymousUseCase
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.Screens.click
import cz.talsator.monitoring.Screens.find
import cz.talsator.monitoring.Screens.until
import cz.talsator.monitoring.TestKeyStore
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.messenger.clone.MqttClone
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.ui.pairing.PairingActivity.PairingFragmentType
import cz.talsator.monitoring.ui.pairing.fragments.start.PairingFragment
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pairing.consumer.ConsumerCallback
import pairing.consumer.MqttPairingConsumer
import pairing.producer.MqttPairingProducer
import pairing.producer.ProducerCallback

/**
 * On the real App: the pairing, devices and invitation screens, the backend stand-in and its MQTT broker. The other phone of a pair is
 * played by the program's own MQTT pairing classes on a second broker connection.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class ProducerFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val phones = mutableListOf<MqttCloneImpl>()
    private val heard = CopyOnWriteArrayList<String>()
    private val topics = TestWiring.Topics()


    @After
    fun stop() {
        phones.forEach { it.disconnectAll() }
        stopKoin()
    }

    @Test
    fun viewerShowsTheBackendsCode() {
        val viewer = viewerWithCode()
        val code = backend.records("pairing").last()["code"].asString
        until { code.all { it.toString() in Screens.texts(viewer) } }
    }

    @Test
    fun viewerAcceptsTheCameraPhone() {
        val viewer = viewerWithCode()
        val code = backend.records("pairing").last()["code"].asString
        cameraPhoneEnters(code, "camera-phone")
        click(dialog(viewer, "PairingRequestDialog"), app.getString(R.string.pairing_accept_positive_button))
        until { "onAccepted" in heard }
        // Unpaid: the yearly sale follows the pairing.
        assertEquals("cz.talsator.monitoring.ui.billing.dialogs.FullScreenDialogActivity", nextStartedUntil().component!!.className)
    }

    @Test
    fun declinedCameraPhoneIsRemovedAndTheViewerGoesBackToTheRoleChoice() {
        val viewer = viewerWithCode()
        val code = backend.records("pairing").last()["code"].asString
        cameraPhoneEnters(code, "declined-phone")
        click(dialog(viewer, "PairingRequestDialog"), app.getString(R.string.pairing_accept_negative_button))
        until { "onRejected" in heard }
        until { backend.records("devices").none { it["uuid"].asString == "declined-phone" } }
        until { shown(viewer) == "PairMyPhoneFragment" }
    }

    @Test
    fun cameraEntersTheViewersCodeAndLandsOnMain() {
        // The viewer phone: its own account and group, a code for it, and its pairing producer on the broker.
        post("v1/devices", """{"uuid":"viewer-phone"}""")
        val group = post("v1/users/register/free", """{"email":"viewer@example.cz","password":"secret123","deviceUUID":"viewer-phone"}""")["groupUUID"].asString
        val code = post("v1/pairing_codes/generate", """{"groupUUID":"$group"}""")["code"].asString
        val producer = MqttPairingProducer(phone("viewer-phone", group), "1.0")
        producer.startPairing(group, TestWiring.phone("viewer-phone", "Viewer phone"), object : ProducerCallback {
            override fun onStarted() {}
            override fun onAcknowledged() { heard += "acknowledged" }
            override fun onRequestReceived(deviceId: String, deviceName: String) { heard += "request:$deviceName"; producer.acceptPairing(true) }
        })
        topics.await("pairing") // the viewer phone listens before the code is entered

        startProgram()
        val camera = Screens.launch(pairingIntent(PairingFragmentType.CONSUMER)) as FragmentActivity
        val input = camera.findViewById<EditText>(R.id.input_code)!!
        // The keyboard types into the field, then presses its action key: the field's action, or a new line in a multi-line field.
        val keys = EditorInfo()
        val keyboard = input.apply { requestFocus() }.onCreateInputConnection(keys)!!
        keyboard.commitText(code, 1)
        if (keys.imeOptions and EditorInfo.IME_FLAG_NO_ENTER_ACTION != 0) keyboard.commitText("\n", 1)
        else keyboard.performEditorAction(keys.imeOptions and EditorInfo.IME_MASK_ACTION)
        until { heard.any { it.startsWith("request:") } }
        until { "acknowledged" in heard }
        click(dialog(camera, "ConsumerPairingSuccessDialog"), app.getString(R.string.ok))
        assertEquals("cz.talsator.monitoring.ui.main.MainActivity", nextStartedUntil().component!!.className)
        // The program's phone joined the viewer's group.
        assertTrue(backend.records("devices").any { it["uuid"].asString != "viewer-phone" && it["_group"] == JsonPrimitive(group) })
    }

    @Test
    fun settingsListTheGroupsDevicesAndRemoveOne() {
        startProgram()
        registerAnonymously()
        // A second phone joins this phone's group by a code.
        val group = backend.records("users").last()["groupUUID"].asString
        val code = post("v1/pairing_codes/generate", """{"groupUUID":"$group"}""")["code"].asString
        post("v1/devices", """{"uuid":"nursery-phone","name":"Nursery phone","deviceType":"Pixel 7"}""")
        post("v1/pairing_codes/consume", """{"code":"$code","deviceUUID":"nursery-phone"}""")

        val intent = Intent(app, AppSettingsActivity::class.java).putExtras(AppSettingsActivity.createArguments(AppSettingsActivity.SettingsType.DEVICES))
        val settings = Screens.launch(intent) as FragmentActivity
        until { "Nursery phone" in Screens.texts(settings) }
        val row = generateSequence(find(settings.window.decorView) { it is TextView && it.text == "Nursery phone" }) { it.parent as? View }
            .first { it.parent is RecyclerView }
        row.findViewById<View>(R.id.playback_delete)!!.performClick() // ItemDetailBinding.iconStart
        click(dialog(settings, "DeleteDeviceDialog"), app.getString(R.string.delete))
        until { backend.records("devices").none { it["uuid"].asString == "nursery-phone" } }
        until { "Nursery phone" !in Screens.texts(settings) }
    }

    @Test
    fun theInvitationLinkLetsTheFamilyMemberSetAPasswordAndJoin() {
        val owner = post("v1/users/register/free", """{"email":"mum@example.cz","password":"secret123"}""")
        val invitation = post("v1/invitations/group", """{"email":"grandma@example.cz"}""", owner["token"].asJsonObject["accessToken"].asString)["uuid"].asString

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.cz/subaccount-set?token=$invitation")).setClassName(app, Screens.LAUNCHER)
        Screens.launch(link)
        val next = nextStartedUntil()
        assertEquals(PairingActivity::class.java.name, next.component!!.className)
        val screen = Screens.launch(next) as FragmentActivity
        assertEquals("SubAccountPasswordFragment", shown(screen))
        type(screen.findViewById(R.id.input_password)!!, "grandma-pass")
        type(screen.findViewById(R.id.input_confirm_password)!!, "grandma-pass")
        screen.findViewById<View>(R.id.register)!!.performClick()
        until { backend.records("invitations").single()["invitationAccepted"].asBoolean }
        val grandma = backend.records("users").first { it["email"].asString == "grandma@example.cz" }
        assertEquals(owner["groupUUID"].asString, grandma["groupUUID"].asString)
    }

    @Test
    fun thePhonesRoleLeadsToCreatingOrEnteringACode() {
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
    fun skippingPairingRegistersAnAnonymousUserAndOpensMain() {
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
    fun addingACameraOffersTheIpCameraScreenOrTheBrandCheck() {
        val screen = Screens.launch(pairingIntent(PairingFragmentType.PAIR_MY_CAMERA)) as FragmentActivity
        screen.findViewById<View>(R.id.first_option2)!!.performClick()
        val ipCamera = nextStartedUntil()
        assertEquals("cz.talsator.monitoring.ui.ipCamera.IpCameraActivity", ipCamera.component!!.className)

        screen.findViewById<View>(R.id.second_option2)!!.performClick()
        until { shown(screen) == "OtherCamerasFragment" }
        val brand = screen.findViewById<AutoCompleteTextView>(R.id.manufacturers_autocomplete)!!
        until { brand.adapter?.count == 3 } // the stand-in's brand list, fetched through the backend.url setting
        brand.setText("Acme")
        screen.findViewById<EditText>(R.id.camera_type_input)!!.setText("X1")
        screen.findViewById<View>(R.id.verify)!!.performClick()
        until { screen.findViewById<TextView>(R.id.subtitle_check_camera_support)!!.text == app.getString(R.string.other_cameras_supported_subtitle) }
    }

    // ---- the viewer (this program) and the other phone

    private fun viewerWithCode(): FragmentActivity {
        startProgram()
        registerAnonymously()
        GlobalContext.get().get<MqttClone>().addCallback(topics)
        val activity = Screens.launch(pairingIntent(PairingFragmentType.PRODUCER)) as FragmentActivity
        until { backend.records("pairing").isNotEmpty() }
        // The viewer listens once the broker has confirmed its pairing subscription (a request sent before it is lost).
        topics.await("pairing")
        return activity
    }

    /** What the onboarding does before: an anonymous account for this phone (the storage needs the key store first). */
    private fun registerAnonymously() {
        TestKeyStore.install()
        runBlocking { GlobalContext.get().get<RegisterAnonymousUseCase>().execute() }
    }

    /** The program's first start (Splash): it sets up the storage and connects this phone to the broker the backend hands out. */
    private fun startProgram() {
        Screens.launch(Screens.launcherIntent())
        while (Screens.nextStarted() != null) Unit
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
        addCallback(topics)
        connect(MqttServer(MqttServerConnection("tcp://", "127.0.0.1", backend.mqttPort(), "", "user", "pw"), null, null), null, deviceId, group, null)
    }.also { phones += it }

    private fun post(path: String, json: String, token: String? = null): JsonObject = JsonParser.parseString(backend.call("POST", path, json, token)).asJsonObject

    // ---- reading and using the screens

    private fun pairingIntent(type: PairingFragmentType) = Intent(app, PairingActivity::class.java).putExtras(PairingActivity.createArguments(type))

    private fun shown(activity: FragmentActivity) = activity.supportFragmentManager.fragments.lastOrNull { it !is DialogFragment }?.javaClass?.simpleName

    private fun dialog(activity: FragmentActivity, name: String): View {
        var found: DialogFragment? = null
        until { found = activity.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().firstOrNull { it.javaClass.simpleName == name }; found?.dialog != null }
        return found!!.dialog!!.window!!.decorView
    }

    /** As the user types: the field has the focus (the screens only hear edits of a focused field). */
    private fun type(field: EditText, text: String) {
        field.requestFocus()
        field.setText(text)
    }

    private fun nextStartedUntil(): Intent {
        var next: Intent? = null
        until { next = Screens.nextStarted(); next != null }
        return next!!
    }

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
