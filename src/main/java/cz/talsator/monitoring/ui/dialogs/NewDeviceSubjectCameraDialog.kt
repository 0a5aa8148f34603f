/*
 * Offers two follow-ups once pairing is done. The positive button opens the subject bottom sheet,
 * and the negative one switches the shared home view model into code-producing pairing mode. Each
 * choice, and cancelling, logs its own event first.
 */
package cz.talsator.monitoring.ui.dialogs

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import app.extensions.showBottomSheetOnce
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.main.fragments.home.HomeVM
import cz.talsator.monitoring.ui.subjects.BottomSheetSubjectFragment
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class NewDeviceSubjectCameraDialog : BaseDialogFragment() {
    private val homeVm by activityViewModel<HomeVM>()

    /**
     * Does nothing beyond logging when the host activity is not a BaseActivity, because the safe
     * cast then yields null.
     */
    private fun onAddChildClick() {
        logEvent("click_plus_add_child")
        (activity as? BaseActivity<*>)?.showBottomSheetOnce(
            BottomSheetSubjectFragment.newInstance(
                null,
                R.string.button_add_next
            )
        )
    }

    private fun onAddDeviceClick() {
        logEvent("click_plus_add_device")
        // Only changes state in the activity-scoped HomeVM, so whatever reacts to PRODUCE_CODE
        // does so through that view model's observers.
        homeVm.setPairingState(HomeVM.PairingState.PRODUCE_CODE)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext()).apply {
            setTitleRes(R.string.pairing_done_dialog_title)
            setMessageRes(R.string.pairing_done_dialog_message)
            setPositiveButtonRes(R.string.pairing_done_dialog_subject_button, ::onAddChildClick)
            setNegativeButtonRes(R.string.pairing_done_dialog_app_button, ::onAddDeviceClick)
        }.create()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        logEvent("click_plus_cancel")
    }
}
