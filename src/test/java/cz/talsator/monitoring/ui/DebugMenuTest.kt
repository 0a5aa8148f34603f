package cz.talsator.monitoring.ui

import androidx.lifecycle.LiveData
import cz.talsator.monitoring.App
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import app.domain.IsAppLogEnabledUseCase
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PlayBillingStandIn
import cz.talsator.monitoring.device.storage.MonitoringStorage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import android.content.Intent
import android.os.Environment
import android.view.MenuItem
import android.view.WindowManagerGlobal
import android.widget.ListView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import cz.talsator.monitoring.BuildConfig
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.exceptions.UrlChangedException
import org.junit.Assert.assertThrows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast

/**
 * The Home debug menu's actions through the DebugVM the program's Koin builds (the menu itself shows in
 * the debug build only, [homeDebugMenu]): device and group id, device capabilities, counter resets, consuming an in-app purchase,
 * and the dev/prod URL switch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class DebugMenuTest {
    @get:Rule val backend = Screens.Backend()

    @Before fun start() = SignedInUser.register()

    @After fun stop() { PlayBillingStandIn.paid.clear(); stopKoin() }

    private fun <T> LiveData<T>.next(action: () -> Unit): T? {
        val before = value
        action()
        repeat(30) { if (value != before && value != null) return value; Screens.settle(1) }
        return value
    }

    @Test
    fun debugActions() {
        SignedInUser.openMain() // the program runs up to Main, whose Home hosts the debug menu
        val koin = GlobalContext.get()
        val vm = koin.get<DebugVM>()
        val storage = koin.get<MonitoringStorage>()
        assertEquals(DebugVM.DebugState.DeviceIdFound(storage.getDeviceId()!!), vm.state.next { vm.getDeviceId() })
        val group = backend.records("users").single().get("groupUUID").asString
        assertEquals(DebugVM.DebugState.GroupIdFound(group), vm.state.next { vm.getGroupId() })
        assertTrue(vm.state.next { vm.getDeviceCapabilities() } is DebugVM.DebugState.CapabilitiesFound)
        assertEquals(DebugVM.DebugState.MonitorSessionReset, vm.state.next { vm.resetMonitorSession() })
        assertEquals(DebugVM.DebugState.QuestionnaireReset, vm.state.next { vm.resetQuestionnaireAlertRecurrence() })
        PlayBillingStandIn.paid["lifetime_premium_zoomon"] = BillingClient.ProductType.INAPP // the test makes Play report it bought
        assertEquals(DebugVM.DebugState.ConsumeInAppSuccess, vm.state.next { vm.consumePurchase() })
        assertTrue(PlayBillingStandIn.paid.isEmpty()) // consumed at Play

        assertEquals(true, vm.urlChanged.next { vm.setUrl(true) })
        assertEquals(true, runBlocking { koin.get<IsAppLogEnabledUseCase>().execute() })
    }

    /**
     * From Home, as a user reaches them: the debug build (`-Dandroid.debug=true`, README "Start") shows the
     * debug tag beside the server label on Home, and each item of its menu shows its result; the normal build shows neither.
     */
    @Test
    fun homeDebugMenu() {
        val main = SignedInUser.openMain()
        val root = main.window.decorView
        val server = main.getString(R.string.multimonitoring_server)
        assertEquals(BuildConfig.DEBUG, server in Screens.texts(main))
        if (!BuildConfig.DEBUG) return // the rest runs in the debug build
        fun tap(item: String) {
            val label = Screens.nodes(root).first { it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == server } }
            val tag = label.parent!!.children.let { it[it.indexOfFirst { c -> c.id == label.id } + 1] } // the tag, drawn after the label
            assertTrue("the debug tag lies on the screen", tag.boundsInWindow.bottom <= root.height)
            tag.config[SemanticsActions.OnClick].action!!.invoke()
            val list = Screens.find(WindowManagerGlobal.getInstance().windowViews.last()) { it is ListView } as ListView
            val at = (0 until list.count).first { (list.getItemAtPosition(it) as MenuItem).title == item }
            list.performItemClick(list.adapter.getView(at, null, list), at, list.getItemIdAtPosition(at))
            Screens.settle(1)
        }
        fun toast() = ShadowToast.getTextOfLatestToast()
        fun dialog() = ShadowDialog.getLatestDialog().let { Screens.texts(it.window!!.decorView).also { _ -> it.dismiss() } }

        tap("Debug show device ID")
        assertTrue(GlobalContext.get().get<MonitoringStorage>().getDeviceId()!! in dialog())
        tap("Debug show group ID")
        assertTrue(backend.records("users").single().get("groupUUID").asString in dialog())
        tap("Debug show capabilities")
        assertTrue("Current Device Capabilities" in dialog())
        tap("Debug reset monitor session")
        assertEquals("Monitor sessions reset.", toast())
        tap("Debug reset questionnaire")
        assertEquals("Questionnaire recurrence reset.", toast())
        PlayBillingStandIn.paid["lifetime_premium_zoomon"] = BillingClient.ProductType.INAPP // the test makes Play report it bought
        tap("Debug consume purchase")
        assertEquals("InApp has been successfully consumed.", toast())
        // The trial end is stored; nothing built reads it (core.domain GetBabyTrackerDebugEndTimeUseCase stays out).
        listOf("Debug tracker expired", "Debug tracker ends soon", "Debug tracker ends later").forEach { tap(it) }
        val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        ShadowEnvironment.setExternalStorageDirectory(downloads.parentFile!!.toPath()) // as on a phone: Download lies in the shared storage
        tap("Debug export app log")
        assertTrue(toast(), toast().startsWith("App log path: "))
        assertEquals(Intent.ACTION_CHOOSER, Screens.nextStarted()?.action) // the share sheet
        tap("Debug clear app log")
        assertEquals("App log cleared", toast())
        tap("Debug show log")
        val log = Screens.launch(Screens.nextStarted()!!)
        Screens.until { Screens.texts(log).any { "Build config" in it } }
        log.finish()
        tap("Debug production URL")
        assertEquals("Test debug URL changed to PROD, restarting...", toast())
        val restart = assertThrows(AssertionError::class.java) { Screens.settle(3) } // the program restarts on purpose by throwing
        assertTrue(restart.cause is UrlChangedException)
        assertThrows(NullPointerException::class.java) { tap("Debug crash") }
    }
}
