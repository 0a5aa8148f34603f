/*
 * Shows a debug alert whose title and message are plain strings passed through the arguments. Its
 * Copy button puts the message on the clipboard.
 */
package cz.talsator.monitoring.ui.dialogs

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class InfoDebugDialog() : BaseDialogFragment(), KoinComponent {

    /**
     * This is resolved from Koin lazily, on first access, which happens only inside the Copy
     * click.
     */
    private val clipboard: ClipboardManager by inject()

    constructor(title: String, message: String) : this() {
        arguments = bundleOf("title" to title, "message" to message)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // The two-argument getString covers a missing key or a null value, and the elvis covers
        // absent arguments.
        val titleRes: String = arguments?.getString("title", "Info") ?: "Info"
        val message: String = arguments?.getString("message", "Message") ?: "Message"

        val builder = CustomAlertDialogBuilder(requireContext())
            .setTitle(titleRes)
            .setMessage(message)
            .setPositiveButtonText("Copy") {
                clipboard.setPrimaryClip(
                    ClipData.newPlainText(message, message)
                )
            }

        return builder.create()
    }
}
