package cz.talsator.monitoring.ui.onboarding

import cz.talsator.monitoring.Screens.until
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ui.binding.PagerButtonsBinding
import cz.talsator.monitoring.App
import cz.talsator.monitoring.R
import cz.talsator.monitoring.Screens
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.koin.core.context.stopKoin

/**
 * The pager leads to the last page; accepting there registers an anonymous account and offers the questionnaire;
 * the user answers its three pages, the answers reach the backend and an unpaid user goes on to the yearly sale screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class OnBoardingActivityTest {
    @get:Rule val backend = Screens.Backend()

    @After
    fun stop() = stopKoin()

    /** Onboarding paged to its last page, where the user accepts. */
    private fun acceptOnLastPage(): OnBoardingActivity {
        val activity = Screens.launch(Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity::class.java)) as OnBoardingActivity
        val views = PagerButtonsBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        repeat(4) { views.secondaryButton.performClick() }
        Screens.settle(1)
        assertEquals(4, views.pager.currentItem)
        // The last page shows Get started alone.
        assertEquals(listOf(views.primaryButton), listOf(views.primaryButton, views.secondaryButton, views.tertiaryButton, views.indicator).filter { it.isShown })
        views.primaryButton.performClick()
        return activity
    }

    @Test
    fun acceptingOnLastPageRegistersAndOffersQuestionnaire() {
        val activity = acceptOnLastPage()
        Screens.until { activity.supportFragmentManager.fragments.any { it is BottomSheetQuestionnaireFragment } } // after the registration
        assertEquals(1, backend.records("users").size)
        assertTrue(activity.supportFragmentManager.fragments.any { it is BottomSheetQuestionnaireFragment })
    }

    @Test
    fun answersAreSentThenTheSaleFollows() {
        val app = RuntimeEnvironment.getApplication()
        val activity = acceptOnLastPage()
        until { activity.supportFragmentManager.fragments.any { it is BottomSheetQuestionnaireFragment } }
        val sheet = activity.supportFragmentManager.fragments.first { it is BottomSheetQuestionnaireFragment }.requireView()
        val next = sheet.findViewById<TextView>(R.id.nextButton)!!
        for (answer in listOf(R.string.onboarding_questionnaire_reason9, R.string.onboarding_questionnaire_reason4, R.string.ad_website)) {
            until { pick(sheet, app.getString(answer)); next.isEnabled }
            next.performClick()
        }
        var started: Intent? = null
        until { Screens.nextStarted()?.takeIf { it.component?.className?.endsWith("FullScreenDialogActivity") == true }?.also { started = it } != null }
        until { backend.records("surveys").size == 3 } // the answers go to the backend in the background
    }

    /** Taps the option showing [text]: the nearest clickable view around its label. */
    private fun pick(root: View, text: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString().contains(text) && v.isShown -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        fun clickable(v: View): View? = when {
            v.hasOnClickListeners() -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { clickable(v.getChildAt(it)) }
            else -> null
        }
        var v: View? = find(root) ?: return
        while (v != null) { clickable(v)?.let { it.performClick(); return }; v = v.parent as? View }
    }
}
