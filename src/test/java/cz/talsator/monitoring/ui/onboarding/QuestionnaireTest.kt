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
import org.junit.ClassRule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Job 5: after onboarding the user answers the three questionnaire pages; the answers reach the backend and an
 * unpaid user goes on to the yearly sale screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class QuestionnaireTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun job5_answersAreSentThenTheSaleFollows() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Screens.launch(Intent(app, OnBoardingActivity::class.java)) as OnBoardingActivity
        val views = PagerButtonsBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        while (!views.primaryButton.isShown) { views.secondaryButton.performClick(); Screens.settle(1) }
        views.primaryButton.performClick()
        until { activity.supportFragmentManager.fragments.any { it is BottomSheetQuestionnaireFragment } }
        val sheet = activity.supportFragmentManager.fragments.first { it is BottomSheetQuestionnaireFragment }.requireView()
        val next = sheet.findViewById<TextView>(R.id.nextButton)!!
        for (answer in listOf(R.string.onboarding_questionnaire_reason9, R.string.onboarding_questionnaire_reason4, R.string.ad_website)) {
            until { pick(sheet, app.getString(answer)); next.isEnabled }
            next.performClick()
        }
        var started: Intent? = null
        until { Screens.nextStarted()?.takeIf { it.component?.className?.endsWith("FullScreenDialogActivity") == true }?.also { started = it } != null }
        assertEquals(3, backend.records("surveys").size)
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

    companion object {
        @JvmField @ClassRule
        val backend = Screens.Backend()
    }
}
