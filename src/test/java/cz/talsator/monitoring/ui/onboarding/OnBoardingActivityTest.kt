package cz.talsator.monitoring.ui.onboarding

import android.content.Intent
import android.view.ViewGroup
import app.ui.binding.PagerButtonsBinding
import cz.talsator.monitoring.App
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

/** Jobs 3-5: the pager leads to the last page; accepting there registers an anonymous account and offers the questionnaire. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class OnBoardingActivityTest {
    @get:Rule val backend = Screens.Backend()

    @After
    fun stop() = stopKoin()

    @Test
    fun acceptingOnLastPageRegistersAndOffersQuestionnaire() {
        val activity = Screens.launch(Intent(RuntimeEnvironment.getApplication(), OnBoardingActivity::class.java)) as OnBoardingActivity
        val views = PagerButtonsBinding.bind(activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        repeat(4) { views.secondaryButton.performClick() }
        Screens.settle(1)
        assertEquals(4, views.pager.currentItem)

        views.primaryButton.performClick()
        Screens.settle()
        assertEquals(1, backend.records("users").size)
        assertTrue(activity.supportFragmentManager.fragments.any { it is BottomSheetQuestionnaireFragment })
    }
}
