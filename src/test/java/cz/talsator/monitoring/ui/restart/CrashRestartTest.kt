package cz.talsator.monitoring.ui.restart

import android.os.Looper
import android.view.View
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.provider.CaocInitProvider
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.ui.main.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** An uncaught crash on Main opens RestartActivity (App.configureCrashHandler); its button restarts the app into Splash. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class, shadows = [CrashRestartTest.ProcessStaysUp::class])
class CrashRestartTest {
    /** CustomActivityOnCrash ends the process once it started the next screen; the test host (one JVM) stays up. */
    @Implements(CustomActivityOnCrash::class)
    class ProcessStaysUp {
        companion object {
            @JvmStatic @Implementation fun killCurrentProcess() {}
        }
    }

    @get:Rule val backend = Screens.Backend()
    private var hostHandler: Thread.UncaughtExceptionHandler? = null

    @Before fun start() { hostHandler = Thread.getDefaultUncaughtExceptionHandler() }

    @After fun stop() { Thread.setDefaultUncaughtExceptionHandler(hostHandler); stopKoin() }

    @Test
    fun crashOnMainOpensRestartThenSplash() {
        val app = RuntimeEnvironment.getApplication()
        assertNotNull(app.packageManager.resolveContentProvider("${app.packageName}.customactivityoncrashinitprovider", 0))
        Robolectric.setupContentProvider(CaocInitProvider::class.java) // the platform starts it with the process; Robolectric doesn't
        val programHandler = Thread.getDefaultUncaughtExceptionHandler()
        Screens.follow(max = 2) // the first start: Splash, onboarding
        SignedInUser.register()
        Thread.setDefaultUncaughtExceptionHandler(programHandler) // this test wants the program's handler, not Screens'
        val main = SignedInUser.openMain()
        while (Screens.nextStarted() != null) Unit

        // What the runtime does with an exception the main thread doesn't catch.
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Looper.getMainLooper().thread, IllegalStateException("crash on Main"))
        assertTrue(main.isFinishing)
        val restart = Screens.launch(Screens.nextStarted()!!)
        assertTrue(restart is RestartActivity)
        assertTrue(Screens.texts(restart).contains(restart.getString(R.string.app_crashed)))

        restart.findViewById<View>(R.id.retryButton)!!.performClick()
        val splash = Screens.launch(Screens.nextStarted()!!)
        assertEquals(Screens.LAUNCHER, splash.javaClass.name)
        var next: android.content.Intent? = null
        Screens.until { Screens.nextStarted()?.also { next = it } != null } // Splash routes once the backend answered
        assertEquals(MainActivity::class.java.name, next?.component?.className) // the signed-in user's start
    }
}
