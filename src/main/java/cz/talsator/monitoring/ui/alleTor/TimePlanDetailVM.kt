/*
 * ViewModel state for editing one subject's weekly time plan: the subject, plan uuid, activities,
 * tab, day, selected slot, enabled flag and loading flag, each exposed read-only. setSubject
 * clears the edit state and loads the subject's plan if it has one. Every edit (add, replace,
 * remove, enable toggle) rebuilds a whole TimePlan from the current state through buildPlan and
 * sends it to savePlan. savePlan creates the plan when there is no uuid and updates it otherwise,
 * and applyTimePlan writes the server's answer back into the state. One-shot events report that an
 * update was sent, that a delete or save finished, and that an activity was a duplicate.
 */
package cz.talsator.monitoring.ui.alleTor

import androidx.lifecycle.LiveData
import app.util2.orFalse
import cz.talsator.monitoring.core.liveData.SingleLiveEvent
import cz.talsator.monitoring.core.repositories.alleTor.AlleTorRepositoryApi
import cz.talsator.monitoring.network.models.TimePlan
import cz.talsator.monitoring.ui.BaseErrorHandlingVM
import cz.talsator.monitoring.ui.alleTor.list.data.SubjectWithPlans
import cz.talsator.monitoring.ui.alleTor.model.NewPlanTab
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import app.timeplan.ui.toPlanActivity
import app.timeplan.ui.toTimePlanActivity
import java.time.DayOfWeek
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.joda.time.DateTime

class TimePlanDetailVM(
    private val alleTorRepository: AlleTorRepositoryApi
) : BaseErrorHandlingVM() {

    private val _subjectState = MutableStateFlow<SubjectWithPlans?>(null)
    val subjectState = _subjectState.asStateFlow()

    private val _planUuidState = MutableStateFlow<String?>(null)
    val planUuidState = _planUuidState.asStateFlow()

    private val _activitiesState = MutableStateFlow<List<PlanActivity>>(listOf())
    val activitiesState = _activitiesState.asStateFlow()

    private val _tabState = MutableStateFlow(NewPlanTab.TIMEPLAN)
    val tabState = _tabState.asStateFlow()

    private val _dayState = MutableStateFlow(DayOfWeek.MONDAY)
    val dayState = _dayState.asStateFlow()

    private val _loadingState = MutableStateFlow(false)
    val loadingState = _loadingState.asStateFlow()

    private val _updateDoneLive = SingleLiveEvent<Unit>()
    val updateDoneLive: LiveData<Unit>
        get() = _updateDoneLive

    /**
     * Carries false after a successful create or update, and the caller's chosen value after a
     * successful delete.
     */
    private val _deleteDoneLive = SingleLiveEvent<Boolean>()
    val deleteDoneLive: LiveData<Boolean>
        get() = _deleteDoneLive

    private val _duplicateLive = SingleLiveEvent<Unit>()
    val duplicateEventLive: LiveData<Unit>
        get() = _duplicateLive

    /**
     * Holds a day paired with a slot id, or null when no slot is selected.
     */
    private val _selectedSlot = MutableStateFlow<Pair<DayOfWeek, Int>?>(null)
    val selectedSlotState = _selectedSlot.asStateFlow()

    private val _enabled = MutableStateFlow(false)
    val enabledState = _enabled.asStateFlow()

    /**
     * Leaves subject, tab, day and enabled untouched; only the per-plan edit data is cleared.
     */
    private fun reset() {
        _activitiesState.value = emptyList()
        _selectedSlot.value = null
        _planUuidState.value = null
    }

    private fun replaceActivities(
        newData: List<PlanActivity>,
        timePlan: TimePlan
    ): TimePlan {
        return timePlan.copy(
            activities = newData.map { it.toTimePlanActivity() }
        )
    }

    /**
     * Builds the plan from the current state: activities, subject id (an empty-string fallback
     * when no subject is set), uuid and enabled flag. The caller's lambda then adjusts that plan.
     */
    private fun buildPlan(
        update: (TimePlan) -> TimePlan
    ): TimePlan {
        return update(
            TimePlan(
                activities = _activitiesState.value.map { it.toTimePlanActivity() },
                subjectId = _subjectState.value?.subjectId ?: "",
                timePlanUUID = _planUuidState.value,
                enabled = _enabled.value
            )
        )
    }

    /**
     * The loading flag is set before the request and cleared on both success and failure.
     */
    private fun loadTimePlan(id: String) {
        launch {
            _loadingState.value = true
            alleTorRepository.getTimePlan(id)
                .onSuccess {
                    _loadingState.value = false
                    if (_subjectState.value?.timePlanId == id) applyTimePlan(it)
                }
                .onFailure {
                    _loadingState.value = false
                    handleError(it)
                }
        }
    }

    /**
     * A null enabled value from the server is treated as false through orFalse.
     */
    private fun applyTimePlan(timePlan: TimePlan) {
        _planUuidState.value = timePlan.timePlanUUID
        _activitiesState.value = timePlan.activities.map { it.toPlanActivity() }
        _enabled.value = timePlan.enabled.orFalse()
    }

    /**
     * The if/else is an expression, so the onFailure handler attaches to whichever call ran,
     * create or update. A created plan's uuid is stored by applyTimePlan, so the next save becomes
     * an update.
     */
    private fun savePlan(timePlan: TimePlan) {
        launch {
            _loadingState.value = true
            if (timePlan.timePlanUUID == null) {
                alleTorRepository.createPlan(timePlan)
                    .onSuccess {
                        applyTimePlan(it)
                        _loadingState.value = false
                        _deleteDoneLive.value = false
                    }
            } else {
                alleTorRepository.updatePlan(timePlan)
                    .onSuccess {
                        _loadingState.value = false
                        _deleteDoneLive.value = false
                        applyTimePlan(it)
                    }
            }.onFailure {
                _loadingState.value = false
                handleError(it)
            }
        }
    }

    private fun selectToday() {
        // Joda's day of week is 1-based, starting with Monday
        val todayMapping = DateTime.now().dayOfWeek().get() - 1
        // Joda Monday gives 1 - 1 = 0, which is MONDAY. Sunday gives 7 - 1 = 6, the last entry,
        // which is SUNDAY.
        _dayState.value = DayOfWeek.entries[todayMapping]
    }

    /**
     * Only the first element equal to planActivity is removed. If nothing is left, the plan is
     * deleted rather than saved with no activities.
     */
    fun removeActivity(planActivity: PlanActivity) {
        val updatedData = _activitiesState.value.toMutableList().also { it.remove(planActivity) }
        val planToSave =
            buildPlan {
                replaceActivities(updatedData, it)
            }
        if (updatedData.isEmpty()) {
            deletePlan(false)
            // deletePlan reads the uuid before it launches, so clearing it here, after the call,
            // does not stop the delete. Clearing it first would make deletePlan return early.
            _planUuidState.value = null
            _activitiesState.value = emptyList()
        } else {
            savePlan(planToSave)
        }
    }

    /**
     * Does nothing when there is no uuid, so an unsaved plan triggers neither a request nor an
     * event.
     */
    fun deletePlan(doneEventValue: Boolean) {
        val id = _planUuidState.value ?: return
        launch {
            _loadingState.value = true
            alleTorRepository.deletePlan(id)
                .onSuccess {
                    _loadingState.value = false
                    _deleteDoneLive.value = doneEventValue
                }.onFailure {
                    _loadingState.value = false
                    handleError(it)
                }
        }
    }

    fun selectSlot(day: DayOfWeek, id: Int?) {
        // A null id clears the selection for any day.
        _selectedSlot.value = id?.let { day to it }
    }

    fun selectDay(day: DayOfWeek) {
        _dayState.value = day
    }

    fun selectTab(tab: NewPlanTab) {
        _tabState.value = tab
    }

    fun setSubject(
        subject: SubjectWithPlans
    ) {
        _subjectState.value = subject
        val timePlanId = subject.timePlanId
        reset()
        // reset clears the uuid, so it is taken from the subject afterwards.
        _planUuidState.value = timePlanId
        // The day switches to today only when the subject has a plan. Otherwise the current day
        // stays.
        timePlanId?.let {
            loadTimePlan(it)
            selectToday()
        }
    }

    fun replaceActivity(
        activity: PlanActivity,
        newActivities: List<PlanActivity>
    ) {
        val remainingArray = _activitiesState.value

        // An activity already in the plan counts as a duplicate unless it is the one being replaced
        if (newActivities.filter { item -> !remainingArray.any { item == it && item != activity } }.size != newActivities.size) {
            _duplicateLive.value = Unit
            return
        }

        // Replacement items go to the end of the list, not into the old item's position.
        val updatedData = _activitiesState.value.toMutableList().also { list ->
            list.remove(activity)
            list.addAll(newActivities)
        }

        val planToSave =
            buildPlan { timePlan ->
                replaceActivitiesOnEdit(
                    updatedData,
                    timePlan
                )
            }
        savePlan(planToSave)
        // Fires as soon as the save is launched, before its result is known.
        _updateDoneLive.value = Unit
    }

    private fun replaceActivitiesOnEdit(
        newData: List<PlanActivity>,
        timePlan: TimePlan
    ) = timePlan.copy(
        activities = newData.map { it.toTimePlanActivity() }
    )

    /**
     * Activities come from the current state, and only the enabled flag is changed before saving.
     */
    fun updatePlanEnabled(enabled: Boolean) {
        launch {
            val planToSave =
                buildPlan {
                    it.copy(enabled = enabled)
                }
            savePlan(planToSave)
        }
    }

    fun addActivities(newActivities: List<PlanActivity>) {
        val remainingArray = _activitiesState.value

        // Any new item equal to an existing one shrinks the filtered list. For example, adding [C,
        // A] to [A, B] keeps only C, so 1 ≠ 2 and the duplicate event fires.
        if (newActivities.filter { item -> !remainingArray.any { item == it } }.size != newActivities.size) {
            _duplicateLive.value = Unit
            return
        }

        // New activities are appended after the existing ones, in the order given.
        val updatedData = _activitiesState.value.toMutableList().also { it.addAll(newActivities) }

        val planToSave =
            buildPlan { timePlan ->
                replaceActivitiesOnAdd(
                    updatedData,
                    timePlan
                )
            }
        savePlan(planToSave)
        _updateDoneLive.value = Unit
    }

    private fun replaceActivitiesOnAdd(
        newData: List<PlanActivity>,
        timePlan: TimePlan
    ) = timePlan.copy(
        activities = newData.map { it.toTimePlanActivity() }
    )
}
