/*
 * Confirms deletion of the current time plan and, on confirm, calls deletePlan with completed set
 * to true on the TimePlanDetailVM shared with the host activity. The dialog takes no arguments, so
 * the state of that view model decides which plan is deleted.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.timeplan.detail.TimePlanDetailVM

class DeleteTimePlanDialog : BaseDialogFragment() {
    private val planVm: TimePlanDetailVM by activityViewModel()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.dialog_delete_plan_title)
            .setMessageRes(R.string.dialog_delete_plan_message)
            .setPositiveButtonRes(R.string.common_delete) {
                planVm.deletePlan(completed = true)
            }
            .setNegativeButtonRes(R.string.common_cancel)
            .create()
    }
}
