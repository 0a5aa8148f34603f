package cz.talsator.monitoring.ui.splash

import android.app.NotificationManager
import androidx.core.app.NotificationCompat
import androidx.work.WorkInfo
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.WorkForegroundUpdater
import androidx.work.impl.utils.WorkProgressUpdater
import kotlinx.coroutines.Dispatchers
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import java.time.Duration
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.reflect.full.callSuspend

/** A start of an unpaid user schedules the welcome/checkout reminders; when their 24 and 48 hours are over they show. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class WelcomeNotificationsTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun remindersAreScheduledAndShow() {
        // A user who went through onboarding (anonymous account, unpaid) starts the app again.
        SignedInUser.register()
        val app = RuntimeEnvironment.getApplication()
        Screens.launch(Screens.launcherIntent())
        val work = WorkManager.getInstance(app)
        // Scheduled once Splash has the account's state from the backend.
        Screens.until { listOf("notification_24", "notification_48").all { work.getWorkInfosForUniqueWork(it).get().isNotEmpty() } }
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork("notification_24").get().single().state)
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork("notification_48").get().single().state)

        assertEquals(Duration.ofHours(24).toMillis(), work.getWorkInfosForUniqueWork("notification_24").get().single().initialDelayMillis)
        assertEquals(Duration.ofHours(48).toMillis(), work.getWorkInfosForUniqueWork("notification_48").get().single().initialDelayMillis)

        assertEquals(app.getString(R.string.showcase_checkout_notification_24_title), runDue("notification_24"))
        assertEquals(app.getString(R.string.showcase_checkout_notification_48_title), runDue("notification_48"))
    }

    /**
     * Runs the scheduled work as WorkManager does once its delay is over (its in-process scheduler does not run
     * under Robolectric): the program's worker class and input data, through WorkManager's own factory.
     * Returns the title of the notification shown.
     */
    private fun runDue(name: String): String? {
        val app = RuntimeEnvironment.getApplication()
        val wm = WorkManagerImpl.getInstance(app)
        val id = wm.getWorkInfosForUniqueWork(name).get().single().id
        val spec = CompletableFuture.supplyAsync({ wm.workDatabase.workSpecDao().getWorkSpec(id.toString())!! }, wm.configuration.executor).get()
        val params = WorkerParameters(id, spec.input, emptyList(), WorkerParameters.RuntimeExtras(), 0, 0,
            wm.configuration.executor, Dispatchers.Default, wm.workTaskExecutor, wm.configuration.workerFactory,
            WorkProgressUpdater(wm.workDatabase, wm.workTaskExecutor),
            WorkForegroundUpdater(wm.workDatabase, wm.processor, wm.workTaskExecutor))
        val worker = wm.configuration.workerFactory.createWorkerWithDefaultFallback(app, spec.workerClassName, params)!!
        assertEquals(ListenableWorker.Result.success(), worker.startWork().get())
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        return manager.allNotifications.lastOrNull()?.extras?.getCharSequence(NotificationCompat.EXTRA_TITLE)?.toString()
    }

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
