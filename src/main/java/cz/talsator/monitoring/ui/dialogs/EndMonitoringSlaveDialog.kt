/*
 * Asks for confirmation before ending monitoring on the slave side. The positive button logs,
 * records the stop_monitoring_chu event and finishes the hosting activity, while the negative
 * button has no action attached.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.device.log.Logging

class EndMonitoringSlaveDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.end_monitoring_title)
            .setMessageRes(R.string.end_monitoring_message)
            .setAnimationRes(R.raw.dialog_anim_caution)
            .setPositiveButtonRes(R.string.online_request_sent_yes) {
                Logging.logFlow(
                    "EndMonitoringSlaveDialog\$onCreateDialog",
                    "on positive button clicked - end monitoring"
                )
                logEvent("stop_monitoring_chu")
                // Does nothing when the fragment is no longer attached to an activity.
                activity?.finish()
            }
            .setNegativeButtonRes(R.string.online_request_sent_no)
            .create()
    }
}
