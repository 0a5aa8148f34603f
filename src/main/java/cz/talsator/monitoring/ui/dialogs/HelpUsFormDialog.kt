/*
 * Asks the user to open a form. The positive button launches a VIEW intent for a link taken from
 * the arguments, and the negative button is given no action.
 */
package cz.talsator.monitoring.ui.dialogs

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import cz.talsator.monitoring.R
import app.extensions.startActivitySafely

/**
 * Dialog asking the user to help by filling in a form.
 */
class HelpUsFormDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        return CustomAlertDialogBuilder(requireContext())
            .setTitle(R.string.help_us)
            .setMessageRes(R.string.form_info)
            .setPositiveButtonRes(R.string.open) {
                // Without arguments the click starts nothing.
                arguments?.let { args ->
                    val url: Int = args.getInt("url")

                    requireActivity().startActivitySafely(
                        Intent(
                            Intent.ACTION_VIEW, Uri.parse(
                                getString(url)
                            )
                        )
                    )
                }
            }
            .setNegativeButtonRes(R.string.not_now)
            .create()
    }

    private companion object {}
}
