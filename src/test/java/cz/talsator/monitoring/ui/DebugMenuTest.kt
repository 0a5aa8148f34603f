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

/**
 * Jobs 125, 144-146: the Home debug menu's actions through the DebugVM the program's Koin builds (the menu itself shows in
 * debug builds only): device and group id, device capabilities, counter resets, consuming an in-app purchase, and the dev/prod URL switch.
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
}
