package cz.talsator.monitoring

import android.content.ComponentCallbacks2
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.fragment.app.FragmentActivity
import cz.talsator.monitoring.ui.dialogs.NoInternetDialog
import kotlinx.coroutines.runBlocking
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import timber.log.Timber
import kotlin.reflect.full.callSuspend

/**
 * Splash routes by the initial app state: a new user gets onboarding, a user who finished onboarding
 * and holds an (anonymous) account gets Main with its Home tab.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class) // the program's own App (other tests run on a plain Application)
class StartRoutesTest {

    /** Onboarding logs the RUN funnel event to analytics (AnalyticsHelper's log line), on the next start not again. */
    @Test
    fun newUserGoesFromSplashToOnboarding() {
        withLog { logged ->
            val shown = Screens.follow(max = 2).map { it.javaClass.name }
            assertEquals(listOf(Screens.LAUNCHER, "cz.talsator.monitoring.ui.onboarding.OnBoardingActivity"), shown)
            Screens.until { "Logging custom event funnel_run - null" in logged }
            Screens.follow(max = 2)
            Screens.until { "logFunnelEvent(): RUN - already logged" in logged }
            assertEquals(1, logged.count { it.startsWith("Logging custom event funnel_run") })
        }
    }

    /** The App's memory hook sends the trim level to analytics under its name. */
    @Test
    fun trimmedMemoryIsReportedToAnalytics() = withLog { logged ->
        (RuntimeEnvironment.getApplication() as App).onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL)
        assertTrue(logged.toString(), "Logging custom event memory_running_critical - null" in logged)
    }

    /** Runs [block] with the messages the program logs through Timber meanwhile (AnalyticsHelper logs each event it sends). */
    private fun withLog(block: (List<String>) -> Unit) {
        val logged = java.util.concurrent.CopyOnWriteArrayList<String>()
        val tree = object : Timber.Tree() { override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged += message } }
        Timber.plant(tree)
        try { block(logged) } finally { Timber.uproot(tree) }
    }

    @Test
    fun pairedUserGoesFromSplashToMainHome() {
        Screens.follow(max = 2) // the first start: onboarding
        SignedInUser.register() // what the onboarding screen does when the user accepts
        val shown = Screens.follow(max = 2)
        assertEquals(
            listOf(Screens.LAUNCHER, "cz.talsator.monitoring.ui.main.MainActivity"),
            shown.map { it.javaClass.name }
        )
        val main = shown.last()
        val home = (main as androidx.fragment.app.FragmentActivity).supportFragmentManager.fragments
            .map { it.javaClass.name }
        assertTrue("Home tab shown: $home", home.any { it.endsWith(".HomeMainFragment") })
    }

    /** Offline: Splash can't reach the backend and offers a retry; with the network back, retry routes to Main. */
    @Test
    fun offlineStartOffersRetry() {
        Screens.follow(max = 2)
        SignedInUser.register()
        fun network(transport: Int) = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) }
            .let { val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)!!; shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, it) }
        network(NetworkCapabilities.TRANSPORT_BLUETOOTH) // no usable connection
        val splash = Screens.launch(Screens.launcherIntent()) as FragmentActivity
        Screens.until { Screens.fragments(splash).any { it is NoInternetDialog } }
        network(NetworkCapabilities.TRANSPORT_WIFI)
        val retry = Screens.fragments(splash).filterIsInstance<NoInternetDialog>().single().requireDialog().window!!.decorView
        Screens.click(retry, splash.getString(R.string.common_btn_retry))
        Screens.until { Screens.nextStarted()?.component?.className == "cz.talsator.monitoring.ui.main.MainActivity" }
    }

    /** Every definition of the modules App starts resolves in the running program (checkModules-style, Android context). */
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyDefinitionResolves() {
        Screens.follow(max = 1)
        val koin = GlobalContext.get()
        val definitions = koin.instanceRegistry.instances.values.map { it.beanDefinition }.distinct()
        val failed = definitions.mapNotNull { d -> runCatching { koin.get<Any>(d.primaryType, d.qualifier) }.exceptionOrNull()?.let { "$d: $it" } }
        println("${definitions.size} definitions resolved")
        assertTrue(failed.joinToString("\n"), failed.isEmpty())
    }

    @After
    fun tearDown() = stopKoin()

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
