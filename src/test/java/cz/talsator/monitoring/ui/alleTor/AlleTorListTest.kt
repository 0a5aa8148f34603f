package cz.talsator.monitoring.ui.alleTor

import android.app.Application
import android.os.Looper
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.isToggleable
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import app.alletor.TimePlanRepository
import app.domain.GetSubjectAuthUseCase
import app.domain.GetSubjectsWithStateUseCase
import app.subjects.AlleTorListData
import app.timeplan.detail.AlleTorVM
import cz.talsator.monitoring.R
import cz.talsator.monitoring.core.repositories.user.UserRepository
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.device.models.Subject
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities
import cz.talsator.monitoring.ui.alleTor.list.content.AlleTorListContent
import cz.talsator.monitoring.ui.alleTor.list.data.AlleTorListActions
import java.lang.reflect.Proxy
import kotlin.reflect.KClass
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Jobs 103-104: the time-plan list shows each child of the group with its plan, and the switch turns the plan on through AlleTorVM. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlleTorListTest {
    @get:Rule val compose = createAndroidComposeRule<ComponentActivity>()

    private val switched = mutableListOf<String>()

    // The account, its children and no camera phones online, answering as the backend would.
    private fun part(type: Class<*>): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, _ ->
        when (method.name.substringBefore('-')) {
            "getUserId" -> "group-1"
            "getSubjectsByGroup" -> listOf(Subject("child-1", "Eva", AvatarType.DEFAULT_2), Subject("child-2", "Jan", AvatarType.DEFAULT_1))
            else -> null
        }
    }

    private fun create(type: KClass<*>): Any =
        type.constructors.first().let { c -> c.call(*c.parameters.map { part((it.type.classifier as KClass<*>).java) }.toTypedArray()) }

    private val plans = object : TimePlanRepository {
        override suspend fun getTimePlanForSubject(subjectId: String) = Result.failure<TimePlan>(IllegalStateException())
        override suspend fun getTimePlan(timePlanId: String) = Result.failure<TimePlan>(IllegalStateException())
        override suspend fun getAlleTor(groupId: String) = Result.success(listOf(TimePlanWithoutActivities("child-1", "plan-1", false)))
        override suspend fun setTimePlanEnabled(id: String, enabled: Boolean) = Result.success<TimePlan?>(null).also { switched += "$id $enabled" }
        override suspend fun createPlan(timePlan: TimePlan) = Result.success(timePlan)
        override suspend fun updatePlan(timePlan: TimePlan) = Result.success(timePlan)
        override suspend fun deletePlan(id: String) = Result.success<Unit?>(Unit)
    }

    @Test
    fun listsChildrenAndSwitchesAPlanOn() {
        val vm = AlleTorVM(create(GetSubjectsWithStateUseCase::class) as GetSubjectsWithStateUseCase, create(GetSubjectAuthUseCase::class) as GetSubjectAuthUseCase,
            plans, part(UserRepository::class.java) as UserRepository, ApplicationProvider.getApplicationContext())
        vm.reloadSubjects()
        vm.loadAlleTor()
        compose.activity.setTheme(R.style.AppTheme) // the app's theme holds the avatar icons
        compose.setContent {
            AlleTorListContent(
                AlleTorListData(subjects = vm.subjects.collectAsState(initial = emptyList()).value, isLoading = false),
                AlleTorListActions(planOnUpdated = vm::updatePlanEnabled),
            )
        }
        compose.onNodeWithText("Eva").assertExists()
        compose.onNodeWithText("Jan").assertExists()
        compose.onNode(isToggleable()).assertIsOff().performSemanticsAction(SemanticsActions.OnClick) // only Eva has a plan, so only she has a switch
        compose.waitForIdle()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("plan-1 true"), switched)
    }
}
