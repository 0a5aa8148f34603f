package app.timeplan.detail

import android.app.Application
import app.alletor.TimePlanRepository
import app.subjects.SubjectWithPlans
import app.timeplan.ui.PlanActivityType
import cz.talsator.monitoring.device.models.AvatarType
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.network.models.TimePlanActivity
import cz.talsator.monitoring.network.models.TimePlanActivityType
import cz.talsator.monitoring.network.models.TimePlanWithoutActivities
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import java.time.DayOfWeek
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * Adding an activity to a child without a plan creates the plan in the wire form, the next
 * change updates the created plan, and removing its last activity deletes the plan.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimePlanDetailVMTest {
    private val calls = mutableListOf<String>()
    private val saved = mutableListOf<TimePlan>()

    // The plan store the backend keeps, in memory: a created plan gets an id.
    private val repository = object : TimePlanRepository {
        override suspend fun getTimePlanForSubject(subjectId: String) = Result.failure<TimePlan>(IllegalStateException())
        override suspend fun getTimePlan(timePlanId: String) = Result.success(saved.last())
        override suspend fun getAlleTor(groupId: String) = Result.success(emptyList<TimePlanWithoutActivities>())
        override suspend fun setTimePlanEnabled(id: String, enabled: Boolean) = Result.success<TimePlan?>(null)
        override suspend fun createPlan(timePlan: TimePlan) =
            Result.success(timePlan.copy(timePlanUUID = "plan-1")).also { calls += "create"; saved += it.getOrThrow() }
        override suspend fun updatePlan(timePlan: TimePlan) = Result.success(timePlan).also { calls += "update"; saved += timePlan }
        override suspend fun deletePlan(id: String) = Result.success<Unit?>(Unit).also { calls += "delete $id" }
    }

    @Test
    fun addThenChangeThenRemoveLastActivity() {
        val vm = TimePlanDetailVM(repository)
        vm.selectSubject(SubjectWithPlans("child-1", "Eva", AvatarType.DEFAULT_2, null, false, false, null))
        val light = PlanActivity(PlanActivityType.LIGHT, listOf(DayOfWeek.MONDAY), 8, 0, 9, 30)
        vm.addActivities(listOf(light))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("create"), calls)
        assertEquals(
            TimePlanActivity(TimePlanActivityType.LIGHT, listOf("MONDAY"), "08:00", "09:30"),
            saved.single().activities.single(),
        )
        assertEquals("child-1", saved.single().subjectId)
        assertEquals("plan-1", vm.planUuid.value)

        val notifications = PlanActivity(PlanActivityType.ACTIVITY_NOTIFICATIONS, listOf(DayOfWeek.FRIDAY), 20, 0, 6, 0)
        vm.addActivities(listOf(notifications))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("create", "update"), calls)
        assertEquals("plan-1", saved.last().timePlanUUID)

        vm.removeActivity(light)
        ShadowLooper.idleMainLooper()
        assertEquals("update", calls.last())
        vm.removeActivity(notifications)
        ShadowLooper.idleMainLooper()
        assertEquals("delete plan-1", calls.last())
        assertEquals(emptyList<PlanActivity>(), vm.activities.value)
    }

    @Test
    fun timesGoToTheServerInLatinDigitsOnAnArabicPhone() {
        val before = Locale.getDefault()
        Locale.setDefault(Locale.forLanguageTag("ar-EG"))
        try {
            val vm = TimePlanDetailVM(repository)
            vm.selectSubject(SubjectWithPlans("child-1", "Eva", AvatarType.DEFAULT_2, null, false, false, null))
            vm.addActivities(listOf(PlanActivity(PlanActivityType.LIGHT, listOf(DayOfWeek.MONDAY), 8, 0, 9, 30)))
            ShadowLooper.idleMainLooper()
            assertEquals(
                TimePlanActivity(TimePlanActivityType.LIGHT, listOf("MONDAY"), "08:00", "09:30"),
                saved.single().activities.single(),
            )
        } finally {
            Locale.setDefault(before)
        }
    }

    @Test
    fun aNewPlanForTheNextChildStartsSwitchedOff() {
        val vm = TimePlanDetailVM(repository)
        vm.selectSubject(SubjectWithPlans("child-1", "Eva", AvatarType.DEFAULT_2, null, false, false, null))
        vm.addActivities(listOf(PlanActivity(PlanActivityType.LIGHT, listOf(DayOfWeek.MONDAY), 8, 0, 9, 30)))
        ShadowLooper.idleMainLooper()
        vm.updateEnabled(true)
        ShadowLooper.idleMainLooper()
        vm.selectSubject(SubjectWithPlans("child-2", "Jan", AvatarType.DEFAULT_2, null, false, false, null))
        assertEquals(false, vm.enabled.value)
    }
}
