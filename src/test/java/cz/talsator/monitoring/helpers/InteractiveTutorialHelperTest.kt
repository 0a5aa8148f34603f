package cz.talsator.monitoring.helpers

import android.app.Application
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import app.domain.ClearUserDataUseCase
import app.domain.IsUserAuthenticatedUseCase
import app.domain.IsUserRegisteredUseCase
import app.domain.IsUserVerifiedUseCase
import app.domain.LogoutUseCase
import app.domain.ResetUserStateUseCase
import app.domain.UserProfileUseCase
import app.domain.UserRepositoryHolder
import cz.talsator.monitoring.core.repositories.user.UserRepository
import java.lang.reflect.Proxy
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** The settings tutorial walks its steps on first use, is stored as shown when skipped, and stays away after. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class InteractiveTutorialHelperTest {

    // The settings-tutorial flag as the user repository keeps it (isBiometricEnabled / clearCache carry it).
    private var settingsShown = false
    private val repository = Proxy.newProxyInstance(UserRepository::class.java.classLoader, arrayOf(UserRepository::class.java)) { _, m, _ ->
        when (m.name) {
            "isBiometricEnabled" -> settingsShown
            "clearCache" -> { settingsShown = true; Unit }
            else -> if (m.returnType == Boolean::class.javaPrimitiveType) false else null
        }
    } as UserRepository

    private val helper = InteractiveTutorialHelper(
        IsUserVerifiedUseCase(repository), ResetUserStateUseCase(repository), IsUserAuthenticatedUseCase(repository),
        ClearUserDataUseCase(repository), IsUserRegisteredUseCase(repository), LogoutUseCase(repository),
        UserProfileUseCase(repository), UserRepositoryHolder(repository)
    )

    private fun texts(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { texts(it) }

    private fun PopupWindow.nodes(): List<SemanticsNode> {
        val root = ((contentView as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as RootForTest
        return texts(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun PopupWindow.text() = nodes().mapNotNull { it.config.getOrNull(SemanticsProperties.Text)?.joinToString() }

    private fun PopupWindow.click(label: String) {
        nodes().first { node -> node.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true }
            .let { node -> generateSequence(node) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun settingsTutorialShowsOnceAndIsStoredWhenSkipped() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }.setup().get()
        var target: LayoutCoordinates? = null
        val composeView = ComposeView(host).apply { setContent { Box(Modifier.size(40.dp).onGloballyPositioned { target = it }) } }
        host.setContentView(composeView)
        ShadowLooper.idleMainLooper()
        val app = host.application

        helper.showSettingsTutorial(host, composeView, target, target, target)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val first = shadowOf(app).latestPopupWindow
        assertTrue(first.isShowing)
        assertTrue("Tutorial step r" in first.text())

        first.click("General button next")
        val second = shadowOf(app).latestPopupWindow
        assertFalse(first.isShowing)
        assertTrue("Tutorial step p" in second.text())

        second.click("Skip tutorial")
        assertFalse(second.isShowing)
        assertTrue(settingsShown)

        helper.showSettingsTutorial(host, composeView, target, target, target)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(second, shadowOf(app).latestPopupWindow)
    }

    @Test
    fun stepWithTopGravitySitsAboveItsTarget() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
            .also { it.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar) }.setup().get()
        var target: LayoutCoordinates? = null
        val composeView = ComposeView(host).apply { setContent { Box(Modifier.padding(top = 300.dp).size(40.dp).onGloballyPositioned { target = it }) } }
        host.setContentView(composeView)
        ShadowLooper.idleMainLooper()

        // Only the change password step (Gravity.TOP) has a target.
        helper.showSettingsTutorial(host, composeView, null, target, null)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val popup = shadowOf(host.application).latestPopupWindow
        assertTrue("Tutorial step p" in popup.text())
        val popupTop = (popup.contentView.rootView.layoutParams as WindowManager.LayoutParams).y
        assertTrue(popup.contentView.height > 0)
        assertTrue(popupTop + popup.contentView.height <= target!!.positionInWindow().y)
    }
}
