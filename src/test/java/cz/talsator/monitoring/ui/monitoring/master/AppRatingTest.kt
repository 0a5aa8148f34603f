package cz.talsator.monitoring.ui.monitoring.master

import android.app.Activity
import app.master.MasterActivityVM
import cz.talsator.monitoring.App
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.TestKeyStore
import cz.talsator.monitoring.device.storage.MonitoringStorage
import cz.talsator.monitoring.helpers.InAppReviewHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import androidx.lifecycle.ViewModelStore
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Each monitoring screen's VM (from the program's Koin) counts a session and, by the rating configuration
 * (the defaults: every 5th session, at most 2 repeats), asks the screen for the Play review sheet.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class AppRatingTest {

    /** One monitoring session: its VM as MasterActivity gets it; true when it asked for a rating. */
    private fun session(): Boolean {
        val koin = GlobalContext.get()
        val count = koin.get<MonitoringStorage>().getMonitorSessionsCount()
        val store = ViewModelStore()
        val vm = koin.get<MasterActivityVM>().also { store.put("vm", it) }
        var asked = false
        vm.getUnitEventLiveData().observeForever { asked = true }
        Screens.until { koin.get<MonitoringStorage>().getMonitorSessionsCount() == count + 1 }
        store.clear()
        return asked
    }

    @Test
    fun asksForRatingEveryFifthSessionAtMostTwiceMore() {
        TestKeyStore.install()
        assertEquals(listOf(true, false, false, false, false, true), List(6) { session() })
        val storage = GlobalContext.get().get<MonitoringStorage>()
        repeat(9) { storage.incrementMonitorSessionsCount() } // sessions 7-15
        assertEquals(listOf(false), List(1) { session() }) // the 16th: past maxRepeats

        // What MasterActivity does on the event: Play's review manager asks the Play Store, which Robolectric lacks.
        var failed = false
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        GlobalContext.get().get<InAppReviewHelper>().requestReview(activity) { failed = true }
        Screens.until { failed }
    }

    @After
    fun tearDown() = stopKoin()

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
