/*
 * Asks for confirmation before ending monitoring on the master side. newInstance stores the
 * subject id in the fragment arguments, and subjectId reads it lazily. The positive button logs,
 * records the stop_monitoring_pu event, and then removes that subject through MasterActivity. If
 * there is no id, or the host is not a MasterActivity, it finishes the hosting activity instead.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging
import cz.talsator.monitoring.ui.monitoring.master.MasterActivity

class EndMonitoringMasterDialog : BaseDialogFragment() {

    companion object {

        fun newInstance(subjectId: String) =
            EndMonitoringMasterDialog().apply {
                arguments = bundleOf(Pair("subjectId", subjectId))
            }
    }

    /**
     * Null when the fragment was created without newInstance, which sends the positive button to
     * finish().
     */
    private val subjectId: String? by lazy {
        arguments?.getString("subjectId")
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.end_monitoring_title)
            .setMessageRes(R.string.end_monitoring_message)
            .setAnimationRes(R.raw.dialog_anim_caution)
            .setPositiveButtonRes(R.string.online_request_sent_yes) {
                Logging.logFlow(
                    "EndMonitoringMasterDialog\$onCreateDialog",
                    "on positive button clicked - end monitoring"
                )
                logEvent("stop_monitoring_pu")
                (activity as? MasterActivity)?.let { masterActivity ->
                    subjectId?.let {
                        // The host stays open here, and only the given subject is removed.
                        masterActivity.removeSubject(it)
                    } ?: run {
                        masterActivity.finish()
                    }
                } ?: activity?.finish()
            }
            .setNegativeButtonRes(R.string.online_request_sent_no)
            .create()
    }
}
