/*
 * Shows a general-purpose success dialog configured entirely from arguments: title resource,
 * message resource or literal text, animation, and whether OK only dismisses. A non-null literal
 * message wins over the message resource. Unless onlyDismiss is set, OK also calls the base
 * class's handleBackPress.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import app.util2.orFalse
import cz.talsator.monitoring.R

private const val ARG_TITLE_RES = "title_res"
private const val ARG_MESSAGE_RES = "message_res"
private const val ARG_ANIMATION_RES = "animation_res"
private const val ARG_MESSAGE = "message"
private const val ARG_ONLY_DISMISS = "only_dismiss"

/**
 * The no-argument constructor is required for re-creation. The secondary one only fills the
 * arguments bundle.
 */
class SuccessDialog() : BaseDialogFragment() {

    constructor(
        @StringRes titleRes: Int,
        @StringRes messageRes: Int,
        @RawRes animRes: Int,
        message: String?,
        onlyDismiss: Boolean,
    ) : this() {
        // A null message is stored as-is, which later selects the resource message.
        arguments = bundleOf(
            ARG_TITLE_RES to titleRes,
            ARG_MESSAGE_RES to messageRes,
            ARG_ANIMATION_RES to animRes,
            ARG_MESSAGE to message,
            ARG_ONLY_DISMISS to onlyDismiss,
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // There are two fallbacks: a bundle without the key gives prompt_error, and no bundle at
        // all gives premium_label.
        val titleRes = arguments?.getInt(ARG_TITLE_RES, R.string.prompt_error) ?: R.string.premium_label
        val messageRes = arguments?.getInt(ARG_MESSAGE_RES, R.string.premium_label) ?: R.string.premium_label
        val animationRes = arguments?.getInt(ARG_ANIMATION_RES) ?: R.raw.lottie_sandclock
        // Example: with message "Saved" the resource is ignored. With null, getString(messageRes)
        // is shown.
        val message = arguments?.getString(ARG_MESSAGE) ?: getString(messageRes)
        // getBoolean yields false for a missing key, and orFalse covers the null from an absent
        // bundle.
        val onlyDismiss = arguments?.getBoolean(ARG_ONLY_DISMISS).orFalse()

        return CustomAlertDialogBuilder(requireContext())
            .setTitleRes(titleRes)
            .setMessage(message)
            .setAnimationRes(animationRes)
            .setPositiveButtonRes(R.string.ok) {
                // With onlyDismiss true, pressing OK calls nothing further here.
                if (onlyDismiss.not()) handleBackPress()
            }
            .hideCloseButton()
            .create()
    }

}
