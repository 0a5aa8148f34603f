package cz.talsator.monitoring.ui

import app.device.DeviceRepository
import app.domain.ClearAppLogUseCase
import app.domain.ConsumePurchaseUseCase
import app.domain.ExportAppLogUseCase
import app.domain.GetCurrentDeviceCapabilitiesUseCase
import app.domain.GetDeviceIdUseCase
import app.domain.GetGroupIdUseCase
import app.domain.ResetQuestionnaireAlertRecurrenceUseCase
import app.domain.SaveBabyTrackerDebugEndTimeUseCase
import app.domain.SetTestUrlUseCase
import cz.talsator.monitoring.core.repositories.appLog.AppLogRepository
import cz.talsator.monitoring.device.database.AppLogRepository as LogDatabase
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.LogType
import cz.talsator.monitoring.ui.ipCamera.notBuilt
import java.util.zip.ZipFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The debug menu exports the whole app log as a zip, and clears the Room log. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExtrasTestApp::class)
class DebugVMTest {
    @After
    fun stopApp() = stopKoin()

    private val logs = GlobalContext.get().get<AppLogRepository>()
    private val db = GlobalContext.get().get<LogDatabase>()
    private val vm = DebugVM(
        ConsumePurchaseUseCase(notBuilt()), ResetQuestionnaireAlertRecurrenceUseCase(notBuilt()),
        GetGroupIdUseCase(notBuilt()), GetDeviceIdUseCase(notBuilt<DeviceRepository>()),
        GetCurrentDeviceCapabilitiesUseCase(notBuilt()), ExportAppLogUseCase(logs), ClearAppLogUseCase(logs),
        SaveBabyTrackerDebugEndTimeUseCase(notBuilt()), SetTestUrlUseCase(notBuilt()),
    )

    private fun state(): DebugVM.DebugState? {
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            vm.state.value?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun exportZipsEveryLogRowAndClearEmptiesTheLog() {
        runBlocking(Dispatchers.IO) {
            db.insertLog(Log(1_000L, LogType.FLOW, "screen opened", "Home", "")).getOrThrow()
        }
        vm.exportAppLog("app layer")
        val exported = state() as DebugVM.DebugState.AppLogExported
        val text = ZipFile(exported.file).use { zip -> zip.getInputStream(zip.entries().nextElement()).reader().readText() }
        // The export holds every type, unlike the log screen's errors-only view.
        assertTrue(text, text.contains("FLOW: Home screen opened") && text.contains("app layer"))

        vm.clearAppLog()
        ShadowLooper.idleMainLooper()
        for (i in 0 until 200) { ShadowLooper.idleMainLooper(); if (vm.state.value == DebugVM.DebugState.AppLogCleared) break; Thread.sleep(100) }
        assertEquals(DebugVM.DebugState.AppLogCleared, vm.state.value)
        assertEquals(0, runBlocking(Dispatchers.IO) { db.getLogCount().getOrThrow() })
    }
}
