package cz.talsator.monitoring.ui.alleTor

import android.app.Application
import android.os.Looper
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.constraintlayout.compose.ConstraintLayout
import app.alletor.TimePlanRepository
import app.subjects.SubjectWithPlans
import app.timeplan.detail.TimePlanDetailVM
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanActivityType
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities
import cz.talsator.monitoring.ui.alleTor.content.DeleteActivityAnchors
import cz.talsator.monitoring.ui.alleTor.newActivity.NewActivityBottomSheet
import cz.talsator.monitoring.ui.alleTor.newActivity.NewActivityVM
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An activity picked and saved in the new-activity sheet creates the child's plan through TimePlanDetailVM. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewActivityBottomSheetTest {
    @get:Rule val compose = createEmptyComposeRule()

    private val created = mutableListOf<TimePlan>()

    // The backend's plan store, in memory: a created plan gets an id.
    private val repository = object : TimePlanRepository {
        override suspend fun getTimePlanForSubject(subjectId: String) = Result.failure<TimePlan>(IllegalStateException())
        override suspend fun getTimePlan(timePlanId: String) = Result.success(created.last())
        override suspend fun getAlleTor(groupId: String) = Result.success(emptyList<TimePlanWithoutActivities>())
        override suspend fun setTimePlanEnabled(id: String, enabled: Boolean) = Result.success<TimePlan?>(null)
        override suspend fun createPlan(timePlan: TimePlan) = Result.success(timePlan.copy(timePlanUUID = "plan-1")).also { created += timePlan }
        override suspend fun updatePlan(timePlan: TimePlan) = Result.success(timePlan)
        override suspend fun deletePlan(id: String) = Result.success<Unit?>(Unit)
    }

    @Before fun koin() { startKoin { modules(module { viewModel { TimePlanDetailVM(repository) }; viewModel { NewActivityVM() } }) } }
    @After fun stop() { stopKoin() }

    @Test
    fun savedActivityCreatesThePlan() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val plan = activity.getViewModel<TimePlanDetailVM>()
        plan.selectSubject(SubjectWithPlans("child-1", "Eva", AvatarType.DEFAULT_2, null, false, false, null))
        NewActivityBottomSheet.newInstance(null).show(activity.supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()

        compose.onNodeWithText(activity.getString(R.string.activityLight)).performClick()
        compose.onNodeWithText(activity.getString(R.string.save)).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("child-1", created.single().subjectId)
        assertEquals(TimePlanActivityType.LIGHT, created.single().activities.single().activityType)
        assertEquals("plan-1", plan.planUuid.value)
    }

    /** A control placed by the delete anchors shows inside the screen that holds it. */
    @Test
    fun deleteControlIsInsideItsLayout() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val label = activity.getString(R.string.delete_activity)
        activity.setContent {
            ConstraintLayout(Modifier.fillMaxSize()) {
                Text(label, Modifier.constrainAs(createRef()) { DeleteActivityAnchors.constrainAnchors(this) })
            }
        }
        compose.onNodeWithText(label).assertIsDisplayed()
    }
}
