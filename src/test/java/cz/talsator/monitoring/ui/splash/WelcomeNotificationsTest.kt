package cz.talsator.monitoring.ui.splash

import android.app.NotificationManager
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import backendstub.BackendStub
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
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
import kotlin.reflect.full.callSuspend

/** Job 6: a start of an unpaid user schedules the welcome/checkout reminders; 24 and 48 hours later they show. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class WelcomeNotificationsTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun job6_remindersShowAfter24And48Hours() {
        // A user who went through onboarding (anonymous account, unpaid) starts the app again.
        execute("app.domain.OnBoardingDoneUseCase")
        execute("app.domain.RegisterAnonymousUseCase")
        val app = RuntimeEnvironment.getApplication()
        Screens.launch(Screens.launcherIntent())
        val work = WorkManager.getInstance(app)
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork("notification_24").get().single().state)
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork("notification_48").get().single().state)

        assertEquals(app.getString(R.string.showcase_checkout_notification_24_title), titleAfter(hours = 25))
        assertEquals(app.getString(R.string.showcase_checkout_notification_48_title), titleAfter(hours = 24))
    }

    /** Lets [hours] pass, then the title of the newest notification shown (waits for the worker). */
    private fun titleAfter(hours: Long): String? {
        val manager = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java))
        val before = manager.allNotifications.lastOrNull()?.`when`
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(hours))
        repeat(15) { if (manager.allNotifications.lastOrNull()?.`when` == before) Screens.settle(1) }
        return manager.allNotifications.lastOrNull()?.extras?.getCharSequence(NotificationCompat.EXTRA_TITLE)?.toString()
    }

    private fun execute(useCase: String) {
        val type = Class.forName(useCase).kotlin
        val instance = GlobalContext.get().get<Any>(type)
        runBlocking { type.members.first { it.name == "execute" }.callSuspend(instance) }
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
