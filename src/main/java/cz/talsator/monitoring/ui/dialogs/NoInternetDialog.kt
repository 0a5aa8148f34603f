/*
 * Connection-error dialog whose positive button runs a retry callback supplied by the caller, and
 * whose button label can be chosen through the constructor. The callback lives only in a field and
 * is not saved, so the dialog flags its saved state. A restored instance then dismisses itself
 * instead of showing a button with no callback behind it.
 */
package cz.talsator.monitoring.ui.dialogs

import android.os.Bundle
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import cz.talsator.monitoring.R

class NoInternetDialog() : BaseDialogFragment() {

    constructor(@StringRes btnRes: Int): this() {
        arguments = bundleOf("positive_button_res" to btnRes)
    }

    private var retryCallback: (() -> Unit)? = null

    /**
     * Does nothing while no callback has been set.
     */
    private fun onPositiveClick() {
        retryCallback?.invoke()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // The OK label fallback applies only when arguments is null, which is the case when the
        // no-arg constructor was used.
        val btnRes = arguments?.getInt("positive_button_res")
            ?: R.string.general_btn_ok
        return CustomAlertDialogBuilder(requireContext()).apply {
            setTitleRes(R.string.cant_connect)
            setMessageRes(R.string.check_connection)
            setAnimationRes(R.raw.lottie_warning)
            setPositiveButtonRes(btnRes, ::onPositiveClick)
            hideCloseButton()
        }.create()
    }

    fun setRetryCallback(callback: () -> Unit) { retryCallback = callback }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Dismiss dialog, if the activity was recreated
        if (savedInstanceState?.getBoolean("close_dialog", false) == true) {
            dismiss()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("close_dialog", true)
    }
}
