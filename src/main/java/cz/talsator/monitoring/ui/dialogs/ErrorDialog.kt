package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R

/**
 * The no-argument constructor is what the framework uses to recreate the fragment, so all inputs
 * go through the arguments bundle.
 */
class ErrorDialog() : BaseDialogFragment() {

    constructor(
        @StringRes titleRes: Int = R.string.info,
        @StringRes messageRes: Int,
        @StringRes positiveButtonRes: Int = R.string.ok,
        @RawRes animationRes: Int = R.raw.info,
    ) : this() {
        arguments = bundleOf(
            "title_res" to titleRes,
            "message_res" to messageRes,
            "animation_res" to animationRes,
            "positive_button_res" to positiveButtonRes
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Bundle.getInt returns 0 for a missing key, so these are null only when there are no
        // arguments at all.
        val titleRes: Int = arguments?.getInt("title_res") ?: R.string.info
        val messageRes: Int? = arguments?.getInt("message_res")
        val animationRes: Int? = arguments?.getInt("animation_res")
        val positiveButtonRes: Int? = arguments?.getInt("positive_button_res")

        val builder = CustomAlertDialogBuilder(requireContext()).setTitleRes(titleRes)

        messageRes?.let { res ->
            if (res != 0)
                builder.setMessageRes(res)
        }

        animationRes?.let { res ->
            builder.setAnimationRes(res)
        }

        positiveButtonRes?.let {
            // The click handler is empty, so the button only closes the dialog.
            builder.setPositiveButtonRes(it)
            { }
        }

        return builder.create()
    }
}
