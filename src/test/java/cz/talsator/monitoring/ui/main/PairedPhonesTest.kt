package cz.talsator.monitoring.ui.main

import app.domain.CreateSubjectUseCase
import com.google.gson.Gson
import com.google.gson.JsonParser
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.TestWiring
import cz.talsator.monitoring.core.repositories.deviceDiscovery.DeviceDiscoveryManager
import cz.talsator.monitoring.device.models.AppState
import cz.talsator.monitoring.device.models.DeviceRole
import cz.talsator.monitoring.device.models.DiscoveryDevice
import cz.talsator.monitoring.device.models.MqttServer
import cz.talsator.monitoring.device.models.MqttServerConnection
import cz.talsator.monitoring.device.models.Platform
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.messenger.clone.MqttCloneImpl
import cz.talsator.monitoring.messenger.repositories.deviceDiscovery.MqttDeviceDiscoveryCallback
import cz.talsator.monitoring.messenger.repositories.deviceDiscovery.MqttDeviceDiscoveryImpl
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cz.talsator.monitoring.ui.dialogs.CallToMonitorDialog
import cz.talsator.monitoring.ui.dialogs.KickSlaveDialog
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity
import org.koin.androidx.viewmodel.ext.android.getViewModel
import ui.main.MainActivityVM
import cz.talsator.monitoring.ui.subjects.BottomSheetSelectMonitoringSubjectsFragment
import cz.talsator.monitoring.ui.subjects.SubjectsVM
import cz.talsator.monitoring.ui.selectFreeDevices.SelectFreeDevicesActivity
import cz.talsator.monitoring.ui.monitoring.slave.SlaveActivity
import org.junit.After
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * On the real program: this phone and a second phone of the group ("phone-2", played by the program's own
 * MQTT discovery class on a second client of the backend stand-in's broker) find each other and call or kick each other.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class PairedPhonesTest {
    private val app = RuntimeEnvironment.getApplication()
    @get:Rule val backend = Screens.Backend()
    private lateinit var anna: Subject
    private val heard = CopyOnWriteArrayList<String>()
    private var phone2: MqttCloneImpl? = null

    @Before
    fun account() {
        Screens.follow(max = 2) // the first start: onboarding
        SignedInUser.register()
        anna = runBlocking { GlobalContext.get().get<CreateSubjectUseCase>().execute(Subject(name = "Anna")).getOrThrow() }
    }

    @After
    fun stop() { phone2?.disconnect(); stopKoin() }

    /** Home as the program opens it from its launcher (Splash connects this phone to the group's broker). */
    private fun home() = Screens.follow(max = 2).last() as MainActivity

    /** The second phone joins the group at the backend and announces itself over MQTT in [role] for [subjects]. */
    private fun otherPhone(role: DeviceRole, vararg subjects: String): MqttDeviceDiscoveryImpl {
        val group = backend.records("users").single()["groupUUID"].asString
        val code = post("v1/pairing_codes/generate", """{"groupUUID":"$group"}""")["code"].asString
        post("v1/devices", """{"uuid":"phone-2","deviceType":"Pixel 7","name":"Nursery phone","capabilities":"{}"}""")
        post("v1/pairing_codes/consume", """{"code":"$code","deviceUUID":"phone-2"}""")
        val clone = MqttCloneImpl(Gson(), app.getString(R.string.mqtt_base_topic)).apply {
            connect(MqttServer(MqttServerConnection("tcp://", "127.0.0.1", backend.mqttPort(), "", "user", "pw"), null, null), null, "phone-2", group, null)
        }
        phone2 = clone
        val device = DiscoveryDevice("phone-2", "1.0", Platform.ANDROID, role, subjects.toMutableSet(), "Nursery phone",
            System.currentTimeMillis(), null, AppState.FOREGROUND, false, 0, "1.0")
        return MqttDeviceDiscoveryImpl(app, clone, "1.0").apply { registerDevice(device, TestWiring.recorder<MqttDeviceDiscoveryCallback>(heard)) }
    }

    private fun post(path: String, json: String) = JsonParser.parseString(backend.call("POST", path, json)).asJsonObject

    /** Home has the group's devices and children from the backend, and its discovery has heard phone-2 (else it is neither called nor kicked). */
    private fun loaded(vm: MainActivityVM) = vm.devicesStateFlow.value.size == 2 && vm.subjectsStateFlow.value.isNotEmpty() &&
        GlobalContext.get().get<DeviceDiscoveryManager>().getDevicesForSubject(null).any { it.deviceId == "phone-2" }

    /** Home's discovery pings the group; the phone watching Anna answers, and Anna's tile shows it active until that phone goes idle. */
    @Test
    fun discoveryShowsTheChildWatchedByTheOtherPhoneAsActive() {
        val other = otherPhone(DeviceRole.SLAVE, anna.id)
        val main = home()
        Screens.until { app.getString(R.string.home_snapshot_active) in Screens.texts(main) }
        other.clearDevices() // phone-2 stops watching Anna
        Screens.until { app.getString(R.string.home_snapshot_active) !in Screens.texts(main) }
    }

    /** Watching Anna as a parent offers the idle phone-2; picking it calls phone-2 to watch Anna, and the viewer opens. */
    @Test
    fun theParentCallsTheIdlePhoneToWatchTheChild() {
        otherPhone(DeviceRole.UNDEFINED)
        val main = home()
        val vm = main.getViewModel<MainActivityVM>()
        Screens.until { loaded(vm) }
        vm.startMonitoring() // Home's parent button
        Screens.click(dialog<CallToMonitorDialog>(main), "Nursery phone")
        Screens.until { "onSubjectLinked:${anna.id},phone-2" in heard }
        Screens.until { Screens.nextStarted()?.component?.className == MasterActivity::class.java.name }
    }

    /** The called side: phone-2, watching as a parent, calls this idle phone to watch Anna; it accepts and becomes her camera. */
    @Test
    fun theCalledIdlePhoneAcceptsAndBecomesTheCamera() {
        val parent = otherPhone(DeviceRole.MASTER)
        val main = home()
        Screens.until { loaded(main.getViewModel<MainActivityVM>()) }
        val thisPhone = backend.records("devices").single { it["uuid"].asString != "phone-2" }["uuid"].asString
        heard.clear()
        parent.linkPeerDevice(anna.id, thisPhone) // what the parent's CallToMonitorDialog sends
        Screens.until { Screens.nextStarted()?.component?.className == SlaveActivity::class.java.name }
        Screens.until { heard.any { it.startsWith("onDeviceFound:") && thisPhone in it } } // the accept
    }

    /** From the children sheet: ticking a child nobody watches offers the idle phone, which is only called (SubjectsVM.callToMonitor). */
    @Test
    fun theChildrenSheetCallsTheIdlePhoneForTheTickedChild() {
        val ben = runBlocking { GlobalContext.get().get<CreateSubjectUseCase>().execute(Subject(name = "Ben")).getOrThrow() }
        otherPhone(DeviceRole.UNDEFINED)
        val main = home()
        val vm = main.getViewModel<MainActivityVM>()
        Screens.until { loaded(vm) }
        vm.startMonitoring() // Home's parent button: two children, so the sheet asks which
        tick(main, "Ben")
        Screens.click(dialog<CallToMonitorDialog>(main), "Nursery phone")
        Screens.until { "onSubjectLinked:${ben.id},phone-2" in heard }
    }

    /** From the free-devices screen (nothing in the program opens it): the picked idle phone is called and the viewer opens. */
    @Test
    fun theFreeDevicesScreenCallsThePickedPhone() {
        otherPhone(DeviceRole.UNDEFINED)
        Screens.until { home().getViewModel<MainActivityVM>().devicesStateFlow.value.size == 2 } // Home starts the discovery
        val intent = Intent(app, SelectFreeDevicesActivity::class.java).putExtra("subject", anna)
        val screen = Screens.launch(intent)
        Screens.until { "Nursery phone" in Screens.texts(screen) }
        val list = screen.findViewById<RecyclerView>(R.id.device_list)
        list!!.getChildAt(0).findViewById<View>(R.id.select_radio)!!.performClick()
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        screen.findViewById<View>(R.id.start)!!.performClick()
        Screens.until { "onSubjectLinked:${anna.id},phone-2" in heard }
        Screens.until { Screens.nextStarted()?.component?.className == MasterActivity::class.java.name }
    }

    /** Anna is watched by phone-2; starting this phone as her camera offers to take her over; "Apply" kicks phone-2 and starts this phone as her camera. */
    @Test
    fun takingOverTheChildKicksTheOtherCamera() {
        otherPhone(DeviceRole.SLAVE, anna.id)
        val main = home()
        val vm = main.getViewModel<MainActivityVM>()
        Screens.until { loaded(vm) }
        vm.startMonitoringAsSlave() // Home's camera button
        val kick = dialog<KickSlaveDialog>(main)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2)) // the dialog buttons ignore clicks in the first second
        Screens.click(kick, app.getString(R.string.apply))
        Screens.until { "onReset:phone-2" in heard }
        Screens.until { Screens.nextStarted()?.component?.className == SlaveActivity::class.java.name }
    }


    /** From the children sheet: Anna is watched by phone-2; ticking her as this phone's child offers to take her over; "Apply"
     *  kicks phone-2; when phone-2 then stops watching, the sheet's view model hears it (on the discovery's thread). */
    @Test
    fun theChildrenSheetTakesOverTheTickedChild() {
        runBlocking { GlobalContext.get().get<CreateSubjectUseCase>().execute(Subject(name = "Ben")).getOrThrow() }
        val other = otherPhone(DeviceRole.SLAVE, anna.id)
        val main = home()
        val vm = main.getViewModel<MainActivityVM>()
        Screens.until { loaded(vm) }
        vm.startMonitoringAsSlave() // Home's camera button: two children, so the sheet asks which
        tick(main, "Anna")
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        sheet(main)!!.view!!.findViewById<View>(R.id.start)!!.performClick()
        val kick = dialog<KickSlaveDialog>(main)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2))
        Screens.click(kick, app.getString(R.string.apply))
        Screens.until { "onReset:phone-2" in heard }
        other.clearDevices() // phone-2 stops watching Anna
        Screens.until { main.getViewModel<SubjectsVM>().state.value == SubjectsVM.SubjectsState.ActiveSubjectsFound(emptySet()) }
    }

    private fun sheet(main: MainActivity) = Screens.fragments(main).filterIsInstance<BottomSheetSelectMonitoringSubjectsFragment>().firstOrNull()

    /** Ticks the child [name] in the children sheet Home shows. */
    private fun tick(main: MainActivity, name: String) {
        fun rows() = sheet(main)?.view?.findViewById<RecyclerView>(R.id.subject_list)
            ?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()
        Screens.until { rows().any { it.findViewById<TextView>(R.id.subject_name)?.text == name } }
        rows().first { it.findViewById<TextView>(R.id.subject_name)?.text == name }.findViewById<View>(R.id.select_radio)!!.performClick()
    }

    /** The window of the dialog [T] the screen shows. */
    private inline fun <reified T : DialogFragment> dialog(activity: FragmentActivity): View {
        var found: T? = null
        Screens.until { found = Screens.fragments(activity).filterIsInstance<T>().firstOrNull(); found?.dialog != null }
        return found!!.requireDialog().window!!.decorView
    }

}
