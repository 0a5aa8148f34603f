package cz.talsator.monitoring.ui.alleTor

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.subjects.BottomSheetSubjectFragment
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import app.alletor.TimePlanRepository
import app.domain.CreateSubjectUseCase
import cz.talsator.monitoring.App
import cz.talsator.monitoring.Screens
import cz.talsator.monitoring.SignedInUser
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.ui.settings.AppSettingsActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * On the real program: Settings' time plans screen lists the group's children with their plans as the
 * backend holds them, and the plan switch turns the plan on at the backend.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = App::class)
class TimePlansScreenTest {

    @get:Rule val backend = Screens.Backend()

    @Before
    fun account() = SignedInUser.register()

    @After
    fun tearDown() = stopKoin()

    @Test
    fun listsChildrenAndSwitchesTheirPlanOn() {
        val koin = GlobalContext.get()
        val plan = runBlocking {
            val anna = koin.get<CreateSubjectUseCase>().execute(Subject(name = "Anna")).getOrThrow()
            koin.get<CreateSubjectUseCase>().execute(Subject(name = "Ben"))
            koin.get<TimePlanRepository>().createPlan(TimePlan(emptyList(), anna.id, null, false)).getOrThrow()
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity::class.java)
            .putExtras(AppSettingsActivity.createArguments(AppSettingsActivity.SettingsType.TIME_PLANS))
        val activity = Screens.launch(intent)
        Screens.until { Screens.texts(activity).let { "Anna" in it && "Ben" in it } } // the children come from the backend

        // Only Anna has a plan, so the screen shows one switch.
        val switch = Screens.nodes(activity.window.decorView).single { it.config.getOrNull(SemanticsProperties.ToggleableState) != null }
        switch.config[SemanticsActions.OnClick].action!!.invoke()
        Screens.until { backend.records("plans").single { it["timePlanUUID"].asString == plan.timePlanUUID }["enabled"].asBoolean }
    }

    /** The screen's add button opens the child sheet; the new child is stored and listed with the others. */
    @Test
    fun childAddedFromTheTimePlanScreen() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AppSettingsActivity::class.java)
            .putExtras(AppSettingsActivity.createArguments(AppSettingsActivity.SettingsType.TIME_PLANS))
        val activity = Screens.launch(intent) as FragmentActivity
        Screens.tap(activity, "Add subject")
        val sheet = Screens.fragments(activity).filterIsInstance<BottomSheetSubjectFragment>().single().requireView()
        sheet.findViewById<TextView>(R.id.input_subject_name)!!.text = "Ben"
        sheet.findViewById<View>(R.id.btn_ok)!!.performClick()
        Screens.until { backend.records("subjects").map { it["name"].asString } == listOf("Ben") }
        Screens.until { "Ben" in Screens.texts(activity) }
    }
}
