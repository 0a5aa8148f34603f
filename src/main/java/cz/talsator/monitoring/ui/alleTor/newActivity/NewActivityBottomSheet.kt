/*
 * Shows a bottom sheet for creating a plan activity, or editing one, through a Compose screen
 * hosted in a ComposeHostBinding. newInstance stores the optional activity in the fragment
 * arguments. onViewCreated passes it to the sheet-scoped NewActivityVM, closes the sheet whenever
 * the activity-scoped TimePlanDetailVM emits changed, and then sets the Compose content. Content
 * reads the view model's flows into ActivityData and sends every user action back to the view
 * model. Save hands the built activities to the shared view model, and the time fields open a
 * 24-hour TimePickerDialog.
 */
package cz.talsator.monitoring.ui.alleTor.newActivity

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import app.ui.binding.ComposeHostBinding
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.dialogs.BaseExpandedBottomSheetDialogFragment
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import cz.talsator.monitoring.ui.alleTor.newActivity.content.NewActivityContent
import cz.talsator.monitoring.ui.alleTor.newActivity.model.NewActivityActions
import app.extensions.observeLiveData
import org.joda.time.DateTime
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import schedule.activity.ActivityData
import app.timeplan.detail.TimePlanDetailVM

class NewActivityBottomSheet : BaseExpandedBottomSheetDialogFragment<ComposeHostBinding>() {

    companion object {

        /**
         * A null activity means a new activity is being created, and a non-null one means an
         * existing activity is being edited and later replaced.
         */
        fun newInstance(activity: PlanActivity?): NewActivityBottomSheet {
            return NewActivityBottomSheet().apply {
                arguments = bundleOf("activity" to activity)
            }
        }

        private fun loadActivityArgument(bottomSheet: NewActivityBottomSheet): PlanActivity? =
            bottomSheet.arguments?.let {
                // From API 33 the typed getParcelable is used; older versions use the untyped call
                // with a safe cast, so a value of another type becomes null.
                if (Build.VERSION.SDK_INT >= 33) {
                    it.getParcelable("activity", PlanActivity::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable<Parcelable>("activity") as? PlanActivity
                }
            }

        /**
         * Adapts the dialog's listener signature to the caller's callback, passing on only the
         * hour and minute.
         */
        private fun invokeTimeSet(onTimeSet: (Int, Int) -> Unit, picker: TimePicker, hour: Int, minute: Int) {
            onTimeSet(hour, minute)
        }

        /**
         * Runs from the show listener, once the dialog's buttons exist, and gives both buttons the
         * same colour.
         */
        private fun styleTimePickerButtons(dialog: TimePickerDialog, di: DialogInterface) {
            val color = dialog.context.getColor(R.color.light_blue)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(color)
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(color)
        }
    }

    /**
     * Lazy, so the arguments are read on first use after the fragment is created, and save
     * compares against this same instance.
     */
    private val activity by lazy { loadActivityArgument(this) }

    /**
     * Scoped to this sheet and holds the form state.
     */
    private val viewModel: NewActivityVM by viewModel()
    /**
     * Scoped to the hosting activity, so edits made here reach the time plan screen that shares
     * it.
     */
    private val sharedViewModel: TimePlanDetailVM by activityViewModel()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = bindView(ComposeHostBinding.inflate(inflater, container, false))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Seeds the form only when editing; a new activity keeps the view model's defaults.
        activity?.let { viewModel.setActivity(it) }
        with(sharedViewModel) {
            // Any emission closes the sheet, so save waits for this signal instead of dismissing
            // directly.
            observeLiveData(changed) { onDismissRequested(it) }
        }
        withBinding { setupContent(this) }
    }

    private fun onDismissRequested(unit: Unit) {
        dismiss()
    }

    private fun setupContent(binding: ComposeHostBinding) {
        binding.composeView.setContent { Content() }
    }

    /**
     * For example, 615 minutes opens at 10:15, and 1440 (hour 24) opens at 23:59.
     */
    private fun showTimePicker(minutesOfDay: Int, onTimeSet: (hour: Int, minute: Int) -> Unit) {
        val hour = minutesOfDay / 60
        val minute = minutesOfDay % 60
        // 24:00 cannot be picked, so the last minute of the day is shown instead
        val normalizedHour = if (hour == 24) 23 else hour
        val normalizedMinute = if (hour == 24) 59 else minute
        // The current DateTime only carries the hour and minute, which are read back for the
        // dialog.
        val initialTime = DateTime.now()
            .withHourOfDay(normalizedHour)
            .withMinuteOfHour(normalizedMinute)

        // The final true argument makes the picker use the 24-hour view.
        TimePickerDialog(
            requireContext(),
            R.style.TimePickerStyle,
            { picker, selectedHour, selectedMinute -> invokeTimeSet(onTimeSet, picker, selectedHour, selectedMinute) },
            initialTime.hourOfDay,
            initialTime.minuteOfHour,
            true
        ).apply {
            setOnShowListener {
                styleTimePickerButtons(this, it)
            }
        }.show()
    }

    @Composable
    private fun Content() {
        val timeRange by viewModel.timeRangeFlow.collectAsState()
        // The range holds minutes of the day, so an end of 1440 appears as 24:00 in the form.
        val startMinutesOfDay = timeRange.start.toInt()
        val endMinutesOfDay = timeRange.endInclusive.toInt()

        // The data is rebuilt on each recomposition from the collected flows, and the actions map
        // directly onto view model setters.
        NewActivityContent(
            data = ActivityData(
                motionDetection = viewModel.motionDetectionFlow.collectAsState().value,
                onNotify = viewModel.activityNotificationsFlow.collectAsState().value,
                lightOnDetection = viewModel.lightFlow.collectAsState().value,
                fromHours = startMinutesOfDay / 60,
                fromMinutes = startMinutesOfDay % 60,
                toHours = endMinutesOfDay / 60,
                toMinutes = endMinutesOfDay % 60,
                weekDays = viewModel.weekDaysFlow.collectAsState().value
            ),
            actions = NewActivityActions(
                navigateUp = { dismiss() },
                motionDetectionChecked = viewModel::setMotionDetectionEnabled,
                notificationsChecked = viewModel::setActivityNotificationsEnabled,
                lightChecked = viewModel::setLightEnabled,
                rangeUpdated = viewModel::setTimeRange,
                weekDayChecked = viewModel::setWeekDayChecked,
                saveClicked = {
                    val currentActivity = activity
                    if (currentActivity != null) {
                        // Passes the original activity with its replacements so the shared view
                        // model can swap them.
                        sharedViewModel.replaceActivity(currentActivity, viewModel.buildPlanActivities())
                    } else {
                        // Adds the built activities as new entries when no activity was given.
                        sharedViewModel.addActivities(viewModel.buildPlanActivities())
                    }
                },
                timeFromClicked = {
                    showTimePicker(viewModel.timeRangeFlow.value.start.toInt()) { hour, minute ->
                        viewModel.setStartTime(hour, minute)
                    }
                },
                timeToClicked = {
                    showTimePicker(viewModel.timeRangeFlow.value.endInclusive.toInt()) { hour, minute ->
                        viewModel.setEndTime(hour, minute)
                    }
                }
            )
        )
    }

}
