/*
 * Shows a success alert with a done animation and an OK button whose click calls the inherited
 * handleBackPress.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import app.extensions.getIntOr

class FeedbackDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitle(R.string.success)
            .setMessageRes(arguments.getIntOr("message_res", R.string.feedback_sent))
            .setAnimationRes(R.raw.done)
            .setPositiveButtonRes(R.string.ok) {
                this.handleBackPress()
            }
            .create()

    }
}
