/*
 * Holds the editing state for one subject's time plan and keeps it in step with a repository.
 * Selecting a subject clears the plan state, takes the plan id from the subject, loads that plan
 * and moves the day to today. A loaded plan fills the activities, uuid and enabled flag. Each edit
 * builds a complete TimePlan from the current state through updatePlan. savePlan then creates the
 * plan if no uuid is known or updates it otherwise, and the plan the repository returns replaces
 * the local state. The loading flag is raised around every repository call, failures go to
 * postError, and one-shot events report finished, changed and rejected input.
 */
package app.timeplan.detail

import androidx.lifecycle.LiveData
import app.subjects.SubjectWithPlans
import app.timeplan.ui.toPlanActivity
import app.timeplan.ui.toTimePlanActivity
import app.timeplan.ui.PlanType
import app.alletor.TimePlanRepository
import app.util2.orTrue
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.ui.BaseErrorHandlingVM
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import java.time.DayOfWeek
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.joda.time.DateTime

class TimePlanDetailVM(private val alleTorRepository: TimePlanRepository) :
        BaseErrorHandlingVM() {

    private val subjectState = MutableStateFlow<SubjectWithPlans?>(null)
    val subject: StateFlow<SubjectWithPlans?> = subjectState.asStateFlow()

    private val planUuidState = MutableStateFlow<String?>(null)
    val planUuid: StateFlow<String?> = planUuidState.asStateFlow()

    private val activitiesState = MutableStateFlow<List<PlanActivity>>(emptyList())
    val activities: StateFlow<List<PlanActivity>> = activitiesState.asStateFlow()

    private val tabState = MutableStateFlow(PlanType.TIMEPLAN)
    val tab: StateFlow<PlanType> = tabState.asStateFlow()

    private val dayState = MutableStateFlow(DayOfWeek.MONDAY)
    val day: StateFlow<DayOfWeek> = dayState.asStateFlow()

    private val loadingState = MutableStateFlow(false)
    val loading: StateFlow<Boolean> = loadingState.asStateFlow()

    private val changedEvent = SingleLiveEvent<Unit>()
    val changed: LiveData<Unit> = changedEvent

    /**
     * Carries the completed flag passed to deletePlan; both save paths always send false here.
     */
    private val finishedEvent = SingleLiveEvent<Boolean>()
    val finished: LiveData<Boolean> = finishedEvent

    /**
     * Fires when an add or replace is rejected for duplicates; nothing is saved in that case.
     */
    private val invalidEvent = SingleLiveEvent<Unit>()
    val invalid: LiveData<Unit> = invalidEvent

    /**
     * Day paired with a slot id; null means no slot is selected.
     */
    private val selectedSlotState = MutableStateFlow<Pair<DayOfWeek, Int>?>(null)
    val selectedSlot: StateFlow<Pair<DayOfWeek, Int>?> = selectedSlotState.asStateFlow()

    /**
     * Stays false until a plan is loaded, even though setTimePlan treats a missing enabled value
     * as true.
     */
    private val enabledState = MutableStateFlow(false)
    val enabled: StateFlow<Boolean> = enabledState.asStateFlow()

    /**
     * Resets only what belongs to the loaded plan; subject, tab and day are kept.
     */
    private fun clearPlanState() {
        activitiesState.value = emptyList()
        selectedSlotState.value = null
        planUuidState.value = null
        enabledState.value = false
    }

    /**
     * The result is applied only if the current subject still points at this uuid, so a response
     * that arrives after another subject was selected is dropped. The loading flag is cleared in
     * either case.
     */
    private fun loadTimePlan(uuid: String) {
        launch {
            loadingState.value = true
            val result = alleTorRepository.getTimePlan(uuid)
            result.onSuccess {
                loadingState.value = false
                if (subjectState.value?.timePlanId == uuid) setTimePlan(it)
            }
            result.onFailure {
                loadingState.value = false
                postError(it)
            }
        }
    }

    /**
     * A null id clears the selection whatever day is passed.
     */
    fun selectSlot(day: DayOfWeek, id: Int?) {
        selectedSlotState.value = if (id == null) null else Pair(day, id)
    }

    fun selectDay(day: DayOfWeek) {
        dayState.value = day
    }

    fun selectTab(tab: PlanType) {
        tabState.value = tab
    }

    fun selectSubject(subject: SubjectWithPlans) {
        subjectState.value = subject
        clearPlanState()
        // clearPlanState sets planUuid back to null, so it is taken from the subject afterwards.
        // It stays null for a subject with no plan.
        planUuidState.value = subject.timePlanId
        subject.timePlanId?.let {
            loadTimePlan(it)
            // Only a subject with a plan moves the day to today; otherwise the previous day stays.
            selectToday()
        }
    }

    /**
     * Example: a Sunday gives 7, which maps to entries[6], SUNDAY.
     */
    private fun selectToday() {
        // Joda-Time numbers the days of the week from 1 (Monday)
        dayState.value = DateTime.now().dayOfWeek().get().let { DayOfWeek.entries[it - 1] }
    }

    /**
     * Storing the uuid returned by the repository means that, after a create, later saves take the
     * update branch instead of creating the plan again.
     */
    private fun setTimePlan(timePlan: TimePlan) {
        planUuidState.value = timePlan.timePlanUUID
        activitiesState.value = timePlan.activities.map { timePlanActivity ->
            timePlanActivity.toPlanActivity()
        }
        enabledState.value = timePlan.enabled.orTrue()
    }

    /**
     * Snapshots the current state into a TimePlan before applying update. The stored uuid is
     * passed through, so null means the plan has not been saved yet.
     */
    private fun updatePlan(update: (TimePlan) -> TimePlan): TimePlan {
        return update(
            TimePlan(
                activities = activitiesState.value.map { activity ->
                    activity.toTimePlanActivity()
                },
                subjectId = subjectState.value?.id ?: "",
                timePlanUUID = planUuidState.value,
                enabled = enabledState.value
            )
        )
    }

    /**
     * The create path sets the state before emitting finished, while the update path emits first
     * and then sets the state.
     */
    private fun savePlan(plan: TimePlan) {
        launch {
            loadingState.value = true
            if (plan.timePlanUUID == null) {
                val result = alleTorRepository.createPlan(plan)
                result.onSuccess {
                    setTimePlan(it)
                    loadingState.value = false
                    finishedEvent.setValue(false)
                }
                result.onFailure {
                    loadingState.value = false
                    postError(it)
                }
            } else {
                val result = alleTorRepository.updatePlan(plan)
                result.onSuccess {
                    loadingState.value = false
                    finishedEvent.setValue(false)
                    setTimePlan(it)
                }
                result.onFailure {
                    loadingState.value = false
                    postError(it)
                }
            }
        }
    }

    /**
     * The whole batch is rejected if any new activity equals an existing one. Example: existing
     * [A, B] and new [B, C] filter down to [C]; 1 is not 2, so invalid fires.
     */
    fun addActivities(newActivities: List<PlanActivity>) {
        val filteredActivities = newActivities.filterNot { activity ->
            activitiesState.value.any { it == activity }
        }
        if (filteredActivities.size != newActivities.size) {
            invalidEvent.setValue(Unit)
        } else {
            val activitiesToAdd = activitiesState.value.toMutableList()

            activitiesToAdd.addAll(filteredActivities)

            val plan = updatePlan { withActivities(activitiesToAdd, it) }

            savePlan(plan)
            changedEvent.setValue(Unit)
        }
    }

    /**
     * A new activity may equal an existing one only if it also equals the activity being replaced.
     * Example: existing [A, B], replacing A with [A, C] passes, while replacing it with [B] fails.
     */
    fun replaceActivity(activity: PlanActivity, newActivities: List<PlanActivity>) {
        val filteredActivities = newActivities.filterNot { newActivity ->
            activitiesState.value.any { newActivity == it && newActivity != activity }
        }
        if (filteredActivities.size != newActivities.size) {
            invalidEvent.setValue(Unit)
        } else {
            val activitiesToAdd = activitiesState.value.toMutableList()

            // remove drops only the first equal element.
            activitiesToAdd.remove(activity)
            activitiesToAdd.addAll(newActivities)

            val plan = updatePlan { withUpdatedActivities(activitiesToAdd, it) }

            savePlan(plan)
            changedEvent.setValue(Unit)
        }
    }

    /**
     * Removing the last activity deletes the plan instead of saving an empty one.
     */
    fun removeActivity(activity: PlanActivity) {
        val activitiesCopy = activitiesState.value.toMutableList()
        activitiesCopy.remove(activity)
        // Built before the emptiness check, but used only in the save branch.
        val plan = updatePlan { withRemainingActivities(activitiesCopy, it) }
        if (activitiesCopy.isEmpty()) {
            // Must run before the uuid is cleared, because deletePlan reads the uuid first and
            // returns early when it is null.
            deletePlan(false)
            planUuidState.value = null
            activitiesState.value = emptyList()
        } else {
            savePlan(plan)
        }
    }

    /**
     * Does nothing when no plan uuid is known.
     */
    fun deletePlan(completed: Boolean) {
        val uuid = planUuidState.value ?: return
        launch {
            loadingState.value = true
            val result = alleTorRepository.deletePlan(uuid)
            result.onSuccess {
                loadingState.value = false
                finishedEvent.setValue(completed)
            }
            result.onFailure {
                loadingState.value = false
                postError(it)
            }
        }
    }

    /**
     * Only the enabled flag changes in the snapshot. enabledState itself updates once the save
     * returns through setTimePlan.
     */
    fun updateEnabled(enabled: Boolean) {
        launch {
            val plan = updatePlan { it.copy(enabled = enabled) }
            savePlan(plan)
        }
    }

    /**
     * The three helpers have identical bodies: each replaces the plan's activities with the
     * converted list.
     */
    companion object {
        private fun withActivities(
            activities: List<PlanActivity>,
            plan: TimePlan
        ): TimePlan {
            return plan.copy(activities = activities.map { it.toTimePlanActivity() })
        }

        private fun withRemainingActivities(
            activities: List<PlanActivity>,
            plan: TimePlan
        ): TimePlan {
            return plan.copy(activities = activities.map { it.toTimePlanActivity() })
        }

        private fun withUpdatedActivities(
            activities: List<PlanActivity>,
            plan: TimePlan
        ): TimePlan {
            return plan.copy(activities = activities.map { it.toTimePlanActivity() })
        }
    }
}
