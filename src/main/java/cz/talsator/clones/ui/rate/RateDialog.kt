/*
 * Shows a rating prompt built with DialogBuilder, with a title, subtitle and animation. The yes
 * button launches rateApp on the fragment's lifecycle scope. The no button logs an analytics event
 * and navigates through the dialog's no action. loadRating starts as soon as the dialog is
 * created. On cancel the dialog logs an event, and every dismissal notifies the view model.
 */
package cz.talsator.clones.ui.rate

import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import cz.gartelix.lois.R
import cz.talsator.clones.dialogs.BaseDialogFragment
import cz.talsator.clones.dialogs.DialogBuilder
import cz.talsator.clones.helpers.Analytics
import cz.talsator.clones.helpers.Preferences
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class RateDialog : BaseDialogFragment() {

    private val viewModel: RateViewModel by viewModel()

    private val preferences: Preferences by inject()

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {

        val dialog = DialogBuilder(requireContext()).apply {
            setTitle(R.string.rating_popup_title)
            setSubtitle(R.string.rating_popup_subtitle_clone)
            setAnimation(R.raw.rate_us)
            setPositiveButton(R.string.yes_button_title) {
                // rateApp runs as a coroutine on the fragment's lifecycleScope, so it is cancelled
                // if the fragment is destroyed.
                lifecycleScope.launch { rateApp() }
            }
            setNegativeButton(R.string.no_button_title) {
                Analytics.logEvent("rating_popup_no")
                findNavController().navigate(RateDialogDirections.noAction())
            }
        }.create()

        // Loading begins while the dialog is being built, before it is shown, and runs in parallel
        // with the user's choice.
        lifecycleScope.launch { loadRating() }

        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        // A cancel by back press or by touching outside also dismisses the dialog, so onDismiss
        // runs after this as well.
        Analytics.logEvent("rating_popup_cancel")
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        lifecycleScope.launch {
            // Runs for every way the dialog closes, including both buttons and cancel.
            viewModel.onDismissed()
        }
        super.onDismiss(dialog)
    }

}
