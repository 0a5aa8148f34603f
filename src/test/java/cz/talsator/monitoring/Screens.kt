package cz.talsator.monitoring

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.core.content.FileProvider
import androidx.startup.InitializationProvider
import androidx.test.platform.app.InstrumentationRegistry
import backendstub.BackendStub
import camerastub.OnvifCameraStub
import com.android.billingclient.api.playBillingStandInModule
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.Shadows.shadowOf
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import kotlin.reflect.full.callSuspend
import kotlinx.coroutines.runBlocking
import java.time.Duration

/**
 * Runs the program under Robolectric the way a user starts it: the launcher activity first, then every activity
 * the program itself starts. Each screen is printed (activity and visible texts) and saved to target/screens.
 */
object Screens {

    const val LAUNCHER = "cz.talsator.monitoring.ui.splash.SplashActivity"

    /**
     * The backend stand-in (stubs/backend) as a JUnit rule: started, the program pointed at it by the "backend.url"
     * setting, stopped (and the setting cleared) after the test(s). For the whole
     * class `companion object { @JvmField @ClassRule val backend = Screens.Backend() }`, for each test
     * `@get:Rule val backend = Screens.Backend()` (it stops after the test's @After). With [camera] the ONVIF camera
     * stand-in (stubs/camera) comes up beside it, on 127.0.0.1 as the program's LAN search finds it.
     */
    class Backend(private val camera: Boolean = false) : BackendStub(0), TestRule {
        override fun apply(base: Statement, description: Description) = object : Statement() {
            override fun evaluate() {
                start(); System.setProperty("backend.url", baseUrl())
                val ipCamera = if (!camera) null
                else OnvifCameraStub().start().also { println("IP camera stand-in up: ${it.hostname} at ${it.host}") }
                try { base.evaluate() } finally { ipCamera?.stop(); stop(); System.clearProperty("backend.url") }
            }
        }

        /** A call to the stand-in as another phone or a web page makes it ([token]: the caller's access token); the answer's body. */
        fun call(method: String, path: String, json: String? = null, token: String? = null): String {
            val request = Request.Builder().url(baseUrl() + path).method(method, json?.toRequestBody("application/json".toMediaType()))
                .header("X-API-Key", "test").apply { if (token != null) header("Authorization", "Bearer $token") }.build()
            return OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { "$method $path: ${it.code}" }; it.body!!.string() }
        }
    }

    /** Runs a use case from the program's Koin, as the screen that owns it would (its `execute()`). */
    fun execute(useCase: String): Any? {
        val type = Class.forName(useCase).kotlin
        val instance = GlobalContext.get().get<Any>(type)
        val result = runBlocking { type.members.first { it.name == "execute" }.callSuspend(instance) }
        println("$useCase: $result")
        return result
    }

    /** Lets the program run until [pass] holds (20 s at most, as TestWiring.waitFor: CI runs slower). */
    fun until(pass: () -> Boolean) {
        val end = System.currentTimeMillis() + 20000
        while (!pass()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            settle(1)
        }
    }

    /** Lets the main looper and the program's background work run for a while. */
    fun settle(seconds: Int = 3) {
        repeat(seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
            crash?.let { crash = null; throw AssertionError("the program crashed", it) }
        }
    }

    private var providersOf: Application? = null

    @Volatile
    private var crash: Throwable? = null

    /** The activities [launch] started for the current test. */
    private val launched = mutableListOf<ActivityController<out Activity>>()

    @Suppress("UNCHECKED_CAST")
    fun launch(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        TestKeyStore.install() // the encrypted preferences' master key
        val app = RuntimeEnvironment.getApplication()
        if (providersOf !== app) { // the platform starts the manifest's providers with the process; Robolectric doesn't
            providersOf = app
            // A new Application is a new process, yet Robolectric leaves the earlier test's screens in front: stopped, so they
            // no longer act on this test's pushes (the FCM service's flow outlives the test) against a stopped backend stand-in.
            launched.filterNot { it.get().isDestroyed }.forEach { it.pause().stop() }
            launched.clear()
            Robolectric.setupContentProvider(InitializationProvider::class.java) // WorkManager, process lifecycle
            // A crash on a background thread fails the test (settle) instead of ending the JVM through the crash handler.
            Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
            // A share (FileProvider.getUriForFile) caches the provider's roots for the process; a new process has none, and
            // Robolectric gives each test new directories: an earlier test's roots would not hold this test's files.
            (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        }
        GlobalContext.getOrNull()?.let { loadKoinModules(playBillingStandInModule) } // Play Billing answers unpaid
        val activity = Robolectric.buildActivity(type, intent).setup().also { launched += it }.get()
        settle()
        return activity
    }

    fun launcherIntent(): Intent = Intent(Intent.ACTION_MAIN)
        .setClassName(RuntimeEnvironment.getApplication(), LAUNCHER)

    /** The next activity the program started, or null. */
    fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    /** Follows the screens the program opens by itself, from the launcher, up to [max] screens. */
    fun follow(max: Int = 6): List<Activity> {
        val shown = mutableListOf<Activity>()
        var intent: Intent? = launcherIntent()
        while (intent != null && shown.size < max) {
            val activity = launch(intent)
            shown += activity
            show(activity, shown.size)
            intent = nextStarted()
            // The next screen may come after the program's background work (HTTP, MQTT), later than launch's settle.
            if (intent == null && shown.size < max) intent = try { var next: Intent? = null; until { nextStarted().also { next = it } != null }; next } catch (e: IllegalStateException) { null }
        }
        return shown
    }

    /** Visible texts of the view tree and of Compose semantics. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    /** Visible texts under [root] (e.g. a dialog's window.decorView). */
    fun texts(root: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(view: View) {
            if (view.visibility != View.VISIBLE) return
            if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
            if (view is RootForTest) collect(view.semanticsOwner.unmergedRootSemanticsNode, out)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        return out
    }

    /** Every Compose semantics node (unmerged tree) under [root], e.g. an activity's window.decorView. */
    fun nodes(root: View): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return (if (root is RootForTest) all(root.semanticsOwner.unmergedRootSemanticsNode) else emptyList()) +
            (if (root is ViewGroup) (0 until root.childCount).flatMap { nodes(root.getChildAt(it)) } else emptyList())
    }

    /** Taps the Compose node showing [text] (else the first whose text holds it), or its clickable parent, as a finger would. */
    fun tap(activity: Activity, text: String) {
        val all = nodes(activity.window.decorView)
        fun showing(match: (String) -> Boolean) = all.filter { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { match(it.text) } }
        val node = showing { it == text }.ifEmpty { showing { text in it } }.firstOrNull() ?: throw AssertionError("no \"$text\" to tap in ${texts(activity)}")
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        settle(2)
    }

    /** The first shown view under [root] that [match]es. */
    fun find(root: View, match: (View) -> Boolean): View? = when {
        root.visibility != View.VISIBLE -> null
        match(root) -> root
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), match) }
        else -> null
    }

    /** Every fragment of [activity], the nested ones (child fragments) after their parent. */
    fun fragments(activity: FragmentActivity): List<Fragment> {
        fun all(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + all(it.childFragmentManager) }
        return all(activity.supportFragmentManager)
    }

    /** The one view with [id] in [activity], as a finger finds it: shown, and within the screen. */
    fun onScreen(activity: Activity, id: Int): View {
        val root = activity.window.decorView
        fun all(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { all(g.getChildAt(it)) } } ?: emptyList())
        val view = all(root).filter { it.id == id }.single()
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        check(view.isShown && view.height > 0 && at[1] + view.height <= root.height) { "${activity.resources.getResourceEntryName(id)} not on the screen (y ${at[1]})" }
        return view
    }

    /**
     * Taps [view] as a finger does: a touch (down, up) at its centre, given to its window's root, so that whatever lies
     * over that point takes it. Fails where the centre is not on the window or the view has no size.
     */
    fun touch(view: View) = gesture(view, 0f, 0f, moves = 0)

    /** Drags a finger from [view]'s centre by [dx], [dy] px (down, ten moves over 200 ms, up), as [touch] gives it. */
    fun drag(view: View, dx: Float, dy: Float) = gesture(view, dx, dy, moves = 10)

    private fun gesture(view: View, dx: Float, dy: Float, moves: Int) {
        val root = view.rootView
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        check(view.isShown && view.width > 0 && view.height > 0 && x in 0f..root.width.toFloat() && y in 0f..root.height.toFloat()) {
            "$view is not on the window (${view.width}x${view.height} at ${at[0]},${at[1]})"
        }
        val time = SystemClock.uptimeMillis()
        for (step in 0..moves + 1) {
            val action = when (step) { 0 -> MotionEvent.ACTION_DOWN; moves + 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            val f = if (moves == 0) 0f else minOf(step, moves) / moves.toFloat()
            val event = MotionEvent.obtain(time, time + maxOf(step * 20L, if (action == MotionEvent.ACTION_UP) 50L else 0L), action, x + dx * f, y + dy * f, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        settle(1)
    }

    /** Runs a finished screen's end as the platform does (Robolectric doesn't on finish()). */
    fun end(activity: Activity) {
        with(InstrumentationRegistry.getInstrumentation()) { callActivityOnPause(activity); callActivityOnStop(activity); callActivityOnDestroy(activity) }
        // As the platform does on destroy: the window goes, so work that ends after the test (the service, MQTT) can't
        // schedule a layout of this screen into the next test's set-up (which runs it while no Application is set).
        activity.windowManager.removeViewImmediate(activity.window.decorView)
    }

    /** Clicks the shown view with [text] under [root] (a button, or the nearest parent of the label that takes clicks). */
    fun click(root: View, text: String) {
        val label = find(root) { it is TextView && it.text.toString() == text && it.hasOnClickListeners() }
            ?: find(root) { it is TextView && it.text.toString() == text } ?: throw AssertionError("no \"$text\" to click")
        (generateSequence(label) { it.parent as? View }.firstOrNull { it.hasOnClickListeners() } ?: label).performClick()
        settle(1)
    }

    private fun collect(node: SemanticsNode, out: MutableList<String>) {
        node.config.getOrNull(SemanticsProperties.Text)?.forEach { if (it.text.isNotBlank()) out += it.text }
        node.config.getOrNull(SemanticsProperties.EditableText)?.let { if (it.text.isNotBlank()) out += it.text }
        node.children.forEach { collect(it, out) }
    }

    fun show(activity: Activity, number: Int) {
        val name = activity.javaClass.simpleName
        println("== screen $number: ${activity.javaClass.name}")
        texts(activity).forEach { println("   $it") }
        val root = activity.window.decorView.rootView
        // Robolectric's default (legacy) graphics draw nothing: the PNG would be blank white.
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) return println("   no screenshot: the test class needs @GraphicsMode(NATIVE)")
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // A draw starts what views animate to their state (a switch's thumb); the picture is taken once that has run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            bitmap.eraseColor(0)
            root.draw(Canvas(bitmap))
            val file = File("target/screens/%02d-%s.png".format(number, name))
            file.parentFile!!.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("   screenshot: $file")
        }
    }
}
