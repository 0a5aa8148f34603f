package cz.talsator.monitoring.ui.main.fragments.home

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.domain.CreateSubjectUseCase
import app.domain.RegisterCameraUseCase
import backendstub.BackendStub
import com.google.android.material.navigation.NavigationBarView
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.device.models.GenericCamera
import cz.talsator.monitoring.device.models.Subject
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Home extras on the real program (App, Koin, backend stand-in). Job 131 (and 36 on Home): Home shows the group's children and cameras as the backend holds them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class HomeDashboardTest {

    private lateinit var backend: BackendStub

    @Before
    fun account() { backend = Screens.startBackend(); SignedInUser.register() }

    @After
    fun tearDown() { stopKoin(); backend.stop() }

    /** The account of [account] plus [more] at the backend; then Main as Splash opens it. */
    private fun startAtHome(more: suspend () -> Unit = {}): Activity {
        runBlocking { more() }
        return SignedInUser.openMain()
    }

    @Test
    fun homeShowsTheGroupsChildrenAndCameras() {
        val main = startAtHome {
            val koin = GlobalContext.get()
            koin.get<CreateSubjectUseCase>().execute(Subject(name = "Anna"))
            // A camera in the group: with only this phone, Home offers pairing instead of the dashboard.
            koin.get<RegisterCameraUseCase>().execute(GenericCamera(title = "Nursery cam", hostname = "10.0.0.7", port = "80"))
        }
        val texts = Screens.texts(main)
        assertTrue(texts.toString(), "Anna" in texts && "Nursery cam" in texts)
    }

    /** Job 134: with no other device or camera in the group, Home shows the pairing box, and its phone button opens pairing. */
    @Test
    fun unpairedHomeOffersPairing() {
        val main = startAtHome()
        val texts = Screens.texts(main)
        assertTrue(texts.toString(), main.getString(R.string.home_fragment_pair_box_title) in texts)
        click(main, main.getString(R.string.home_fragment_pair_phone_button))
        assertEquals("cz.talsator.monitoring.ui.pairing.PairingActivity", Screens.nextStarted()?.component?.className)
    }

    /** Clicks the Compose node that shows [text] and takes clicks. */
    private fun click(activity: Activity, text: String) {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        fun roots(view: View): List<SemanticsNode> = when (view) {
            is RootForTest -> listOf(view.semanticsOwner.rootSemanticsNode)
            is ViewGroup -> (0 until view.childCount).flatMap { roots(view.getChildAt(it)) }
            else -> emptyList()
        }
        roots(activity.window.decorView).flatMap { all(it) }.first { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true && SemanticsActions.OnClick in node.config
        }.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.settle(1)
    }

    /** Job 128: the Explore tab of the bottom bar lists the backend's articles. */
    @Test
    fun exploreTabListsArticles() {
        val main = startAtHome()
        fun bar(view: View): NavigationBarView? = view as? NavigationBarView
            ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { bar(g.getChildAt(it)) } }
        bar(main.window.decorView)!!.selectedItemId = R.id.explorePage
        Screens.settle()
        val texts = Screens.texts(main)
        assertTrue(texts.toString(), "Better sleep" in texts)
    }
}
