/*
 * Thanks the user after the cancellation survey with an animated alert. Its single OK button opens
 * a URL taken from resources and then finishes the host activity.
 */
package cz.talsator.monitoring.ui.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.extensions.startActivityIfResolvable
import cz.talsator.monitoring.R

class CancellationSurveySuccessDialog : BaseDialogFragment() {

    private fun openSurveyAndFinish() {
        val surveyUrl = Uri.parse(getString(R.string.cancellation_survey_completed_url))
        startActivityIfResolvable(Intent(Intent.ACTION_VIEW, surveyUrl))

        // Runs whether or not the URL was opened. It does nothing when the fragment is detached
        // and activity is null.
        activity?.finish()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext()).apply {
            setTitleRes(R.string.cancellation_survey_title)
            setMessageRes(R.string.cancellation_survey_thank_you)
            setAnimationRes(R.raw.cancellation_survey_success_lottie)
            setPositiveButtonRes(R.string.ok, ::openSurveyAndFinish)
        }.create()
    }
}
