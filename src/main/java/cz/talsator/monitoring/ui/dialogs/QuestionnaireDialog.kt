/*
 * Asks the user to fill in a questionnaire or postpone it, and records the choice through the
 * injected HomeVM. Confirming opens the questionnaire URL from string resources with ACTION_VIEW
 * and then marks the questionnaire done. Postponing increments a cancellation counter.
 */
package cz.talsator.monitoring.ui.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.main.fragments.home.HomeVM
import org.koin.android.ext.android.inject

class QuestionnaireDialog : BaseDialogFragment() {

    /**
     * Resolved lazily through Koin injection, not taken from a fragment or activity ViewModel
     * store.
     */
    private val viewModel: HomeVM by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(R.string.questionnaire_popup_title)
            .setMessageRes(R.string.questionnaire_popup_description)
            .setAnimationRes(R.raw.lottie_questionnaire)
            .setPositiveButtonRes(R.string.complete_questionnaire) {
                onConfirmClicked()
            }
            .setNegativeButtonRes(R.string.postpone) {
                onDismissClicked()
            }
            .hideCloseButton()
            .create()
    }

    private fun onConfirmClicked() {
        val questionnaireLink = getString(R.string.urls_questionnaire)
        // The done flag is updated only after startActivity returns, so if starting the viewer
        // throws, nothing is recorded.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(questionnaireLink)))
        viewModel.updateQuestionnaireDone()
    }

    private fun onDismissClicked() {
        viewModel.incQuestionnaireCancelledCount()
    }
}
