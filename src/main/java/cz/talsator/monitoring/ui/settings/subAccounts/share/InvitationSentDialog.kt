/*
 * Shows a confirmation dialog after an invitation has been sent, built with the project's alert
 * builder from a title, message and animation. Its single OK button tells the activity-scoped
 * ShareVM to move on to the list and then dismisses the dialog.
 */
package cz.talsator.monitoring.ui.settings.subAccounts.share

import android.app.Dialog
import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.dialogs.BaseDialogFragment
import cz.talsator.monitoring.ui.dialogs.CustomAlertDialogBuilder
import org.koin.androidx.viewmodel.ext.android.activityViewModel

@StabilityInferred(parameters = 0)
class InvitationSentDialog : BaseDialogFragment() {

    /**
     * Being activity-scoped, this is the same ShareVM instance that ShareFragment observes, so the
     * navigateToList call made here reaches that fragment's state observer.
     */
    private val viewModel by activityViewModel<ShareVM>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.invitation_sent_title)
            .setMessageRes(R.string.invitation_sent_message)
            .setAnimationRes(R.raw.invitation_sent)
            .setPositiveButtonRes(R.string.ok) { onConfirmClicked() }
            .hideCloseButton()
            .create()
    }

    companion object {
        private fun InvitationSentDialog.onConfirmClicked() {
            viewModel.navigateToList()
            dismiss()
        }
    }
}
