/*
 * Asks for confirmation before removing one PlanActivity from a time plan, and hands it to the
 * activity-scoped TimePlanDetailVM on confirm. newInstance is the shown way to fill the arguments,
 * and the lazy planActivity reads them back the first time the confirm button runs.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.alleTor.model.PlanActivity
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import app.timeplan.detail.TimePlanDetailVM

class DeleteTimePlanActivityDialog : BaseDialogFragment() {

    companion object {
        fun newInstance(activity: PlanActivity): DeleteTimePlanActivityDialog {
            return DeleteTimePlanActivityDialog().apply {
                arguments = bundleOf(
                    "activity" to activity
                )
            }
        }
    }

    private val planVm: TimePlanDetailVM by activityViewModel()

    /**
     * Read only from the confirm callback, so missing arguments (requireArguments) or an absent or
     * mistyped parcelable (the !! below) throw when the user confirms, not when the dialog is
     * built.
     */
    private val planActivity: PlanActivity by lazy {
        val bundle = requireArguments()
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            bundle.getParcelable("activity", PlanActivity::class.java)
        } else {
            @Suppress("DEPRECATION")
            bundle.getParcelable<Parcelable>("activity") as? PlanActivity
        }
        parcelable!!
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.delete_activity_from_plan_title)
            .setMessageRes(R.string.delete_activity_from_plan_desc)
            .setPositiveButtonRes(R.string.delete_activity_from_plan_confirm) {
                planVm.removeActivity(planActivity)
            }
            .setNegativeButtonRes(R.string.cancel)
            .create()
    }
}
