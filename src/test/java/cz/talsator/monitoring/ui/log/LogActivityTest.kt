package cz.talsator.monitoring.ui.log

import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.domain.FetchAppLogUseCase
import app.logview.LogVM
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.database.AppLogRepository
import cz.talsator.monitoring.device.models.Log
import cz.talsator.monitoring.device.models.LogType
import cz.talsator.monitoring.ui.ExtrasTestApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.koin.core.context.stopKoin
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The log screen shows the app-layer text and the Room log's error rows, not its flow rows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExtrasTestApp::class)
class LogActivityTest {
    @After
    fun stopApp() = stopKoin()

    @Test
    fun showsAppLayerTextAndLoggedErrors() {
        loadKoinModules(module {
            factory { FetchAppLogUseCase(get()) }
            viewModel { LogVM(get()) }
        })
        val db = GlobalContext.get().get<AppLogRepository>()
        runBlocking(Dispatchers.IO) {
            db.insertLog(Log(1_000L, LogType.ERROR, "camera lost", "Slave", "")).getOrThrow()
            db.insertLog(Log(2_000L, LogType.FLOW, "screen opened", "Home", "")).getOrThrow()
        }
        val intent = Intent(ApplicationProvider.getApplicationContext(), LogActivity::class.java)
            .putExtras(LogActivity.createArguments("app layer says hi"))
        val activity = Robolectric.buildActivity(LogActivity::class.java, intent).setup().get()
        var text = ""
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            text = activity.findViewById<TextView>(R.id.text3)!!.text.toString()
            if (text.isNotEmpty()) break
            Thread.sleep(100)
        }
        assertTrue(text, text.contains("app layer says hi"))
        assertTrue(text, text.contains("ERROR: Slave camera lost"))
        assertFalse(text, text.contains("screen opened"))
    }
}
