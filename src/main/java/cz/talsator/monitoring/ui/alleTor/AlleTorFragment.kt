/*
 * Hosts a Compose screen that shows either a list of subjects with their time plans or the plan
 * editor for one subject. Which one appears depends on whether the activity-scoped AlleTorVM holds
 * a selected subject. Choosing a subject stores it in both AlleTorVM and TimePlanDetailVM: the
 * first switches the screen to the editor and the second fills the editor's content, while
 * clearing the selection returns to the list. LiveData observers merge both models' loading flags
 * into one indicator and send their errors to dialogs. They also reload the plan list when the
 * editor finishes or a push message reports a changed time plan.
 */
package cz.talsator.monitoring.ui.alleTor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.asLiveData
import app.extensions.navigateBack
import app.extensions.observeLiveData
import app.extensions.showDialog
import app.extensions.showMessageDialog
import timeplan.data.NewPlanData
import app.timeplan.detail.TimePlanDetailVM
import app.timeplan.detail.AlleTorVM
import app.timeplan.detail.PlanScheduler
import app.ui.binding.ComposeRelativeBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.BaseError
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.FcmVM
import cz.talsator.monitoring.ui.dialogs.DeleteTimePlanActivityDialog
import cz.talsator.monitoring.ui.dialogs.DeleteTimePlanDialog
import cz.talsator.monitoring.ui.subjects.BottomSheetSubjectFragment
import cz.talsator.monitoring.ui.alleTor.list.content.AlleTorListContent
import app.subjects.SubjectWithPlans
import cz.talsator.monitoring.ui.alleTor.list.data.AlleTorListActions
import app.subjects.AlleTorListData
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import cz.talsator.monitoring.ui.alleTor.newActivity.NewActivityBottomSheet
import cz.talsator.monitoring.ui.alleTor.newPlan.NewPlanContent
import cz.talsator.monitoring.ui.alleTor.newPlan.model.NewPlanActions
import kotlinx.coroutines.flow.combine
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class AlleTorFragment : BaseFragment<ComposeRelativeBinding>() {

    /**
     * Resolved from the activity, so any fragment in the same activity that asks for this type
     * gets this same instance, and the selection outlives this fragment's view.
     */
    private val alleTorModel: AlleTorVM by activityViewModel()
    private val newPlanModel: TimePlanDetailVM by activityViewModel()
    private val fcmModel: FcmVM by activityViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val viewBinding = ComposeRelativeBinding.inflate(layoutInflater)
        return inflateBindingWithLoading(viewBinding)
    }

    /**
     * Returns true when the press was used to leave the editor by clearing the selection. Returns
     * false when the list is already showing, so the caller handles back as usual.
     */
    fun consumeBackPress(): Boolean {
        if (alleTorModel.selectedSubjectFlow.value != null) {
            alleTorModel.selectSubject(null)
            return true
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered on the fragment lifecycle rather than the view lifecycle. When the view is
        // recreated the same observer is added again, and the AndroidX LifecycleRegistry ignores
        // that repeat.
        lifecycle.addObserver(alleTorModel)
        withBinding { setupViews(this) }
    }

    private fun setupViews(viewBinding: ComposeRelativeBinding) {
        viewBinding.composeView.run {
            setBackgroundResource(R.drawable.bg_plan_gradient)
            setContent {
                // Collecting the selection as state makes the composable recompose on every
                // change, so a selectSubject call alone flips between list and editor.
                val selectedSubject = alleTorModel.selectedSubjectFlow.collectAsState().value
                // With a selected subject the plan editor is shown, otherwise the list of plans
                if (selectedSubject != null) {
                    // navigateUp only clears the AlleTorVM selection, which brings back the list.
                    // It leaves the detail model's state as it was.
                    val newPlanActions = newPlanModel.run {
                        NewPlanActions(
                            navigateUp = { clearSelectedPlan() },
                            selectTab = ::selectTab,
                            weekDaySelected = ::selectDay,
                            addNewActivity = { openNewActivitySheet() },
                            activityClicked = { openEditActivity(it) },
                            deleteActivityClicked = { confirmDeleteActivity(it) },
                            select = ::selectSlot,
                            deletePlan = { confirmDeletePlan() },
                            switchPlan = ::updateEnabled
                        )
                    }
                    // Each collectAsState subscribes to one flow of the detail model, so a change
                    // in any of them rebuilds NewPlanData. The on/off switch appears only when
                    // there is at least one activity, and delete appears only when planUuid is
                    // non-null. For example, an empty activity list with a null uuid hides both.
                    val newPlanUiState = newPlanModel.run {
                        val activityList = activities.collectAsState().value
                        val currentSubject = subject.collectAsState().value
                        val currentPlanUuid = planUuid.collectAsState().value
                        NewPlanData(
                            subjectName = currentSubject?.name.orEmpty(),
                            selectedTab = tab.collectAsState().value,
                            selectedDay = day.collectAsState().value,
                            activities = activityList,
                            graphActivities = PlanScheduler.groupByDay(activityList),
                            selected = selectedSlot.collectAsState().value,
                            showPlanOnSwitch = activityList.isNotEmpty(),
                            showDeleteButton = currentPlanUuid != null,
                            planOn = enabled.collectAsState().value
                        )
                    }
                    NewPlanContent(
                        newPlanUiState,
                        newPlanActions
                    )
                } else {
                    // Subjects start as an empty list until the flow first emits. isLoading stays
                    // false because loading is shown by the fragment's own indicator, fed by the
                    // combined observer below.
                    AlleTorListContent(
                        AlleTorListData(
                            subjects = alleTorModel.subjects.collectAsState(initial = emptyList()).value,
                            isLoading = false
                        ),
                        AlleTorListActions(
                            navigateUp = { closeScreen() },
                            onClicked = { onEditPlan(it) },
                            addPlanClicked = { onPlanOpened(it) },
                            planOnUpdated = alleTorModel::updatePlanEnabled,
                            addSubjectClicked = { showAddSubjectSheet() }
                        )
                    )
                }
            }
        }

        // combine emits only after both flows have produced a value, and then reports loading if
        // either model is busy. For example, plans false and detail true gives true.
        observeLiveData(
            combine(alleTorModel.loading, newPlanModel.loading) { plansLoading, detailLoading ->
                plansLoading || detailLoading
            }.asLiveData()
        ) { loading ->
            this@AlleTorFragment.loading(loading)
        }

        // Any finished event reloads the list, but only a true value also clears the selection and
        // returns to the list.
        observeLiveData(newPlanModel.finished) {
            onPlanSelectionChanged(it)
        }

        observeLiveData(newPlanModel.invalid) {
            showMessage(it)
        }

        observeLiveData(alleTorModel.errors) {
            showPlanError(it)
        }

        observeLiveData(newPlanModel.errors) {
            showActivityError(it)
        }

        observeLiveData(fcmModel.state) { onFcmState(it) }
    }

    private fun onPlanSelectionChanged(selected: Boolean) {
        alleTorModel.loadAlleTor()
        if (selected) {
            alleTorModel.selectSubject(null)
        }
    }

    private fun showMessage(message: Unit) {
        showMessageDialog(subTitleRes = R.string.time_plan_mobile)
    }

    private fun showPlanError(error: BaseError) {
        showError(error)
    }

    private fun showActivityError(error: BaseError) {
        showError(error)
    }

    /**
     * Only a time-plan change triggers a reload; every other FCM state is ignored here.
     */
    private fun onFcmState(fcmState: FcmVM.FcmState) {
        if (fcmState is FcmVM.FcmState.TimePlanChanged) {
            alleTorModel.loadAlleTor()
        }
    }

    private fun clearSelectedPlan() {
        alleTorModel.selectSubject(null)
    }

    private fun openNewActivitySheet() {
        showBottomSheet(NewActivityBottomSheet())
    }

    private fun showAddSubjectSheet() {
        showBottomSheet(BottomSheetSubjectFragment.newInstance(
            null,
            2131953791
        ).apply {
            // After a subject is picked, the model reloads its subject list so the list screen
            // shows it.
            setSubjectCallback(::onSubjectPicked)
        })
    }

    private fun onSubjectPicked(subject: String) {
        alleTorModel.reloadSubjects()
    }

    private fun openEditActivity(activity: PlanActivity) {
        showBottomSheet(NewActivityBottomSheet.newInstance(activity))
    }

    private fun confirmDeleteActivity(activity: PlanActivity) {
        showDialog(DeleteTimePlanActivityDialog.newInstance(activity))
    }

    private fun confirmDeletePlan() {
        showDialog(DeleteTimePlanDialog())
    }

    private fun closeScreen() {
        navigateBack()
    }

    /**
     * Both models must receive the subject. AlleTorVM's selection switches the UI to the editor,
     * and TimePlanDetailVM supplies the editor's data.
     */
    private fun onEditPlan(subject: SubjectWithPlans) {
        alleTorModel.selectSubject(subject)
        newPlanModel.selectSubject(subject)
    }

    /**
     * Adding a plan follows the same path as editing: the subject is selected in both models,
     * which opens the editor.
     */
    private fun onPlanOpened(subject: SubjectWithPlans) {
        alleTorModel.selectSubject(subject)
        newPlanModel.selectSubject(subject)
    }
}
