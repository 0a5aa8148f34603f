package cz.talsator.monitoring.ui.dialogs

import android.content.Context
import androidx.annotation.StringRes
import com.google.android.material.dialog.MaterialAlertDialogBuilder

abstract class AbstractAlertDialogBuilder(context: Context) : MaterialAlertDialogBuilder(context) {

    private fun emptyActionNegative() { }

    private fun emptyActionNeutral() { }

    private fun emptyActionNegativeText() { }

    private fun emptyActionPositive() { }

    abstract fun setNeutralButtonText(
        text: CharSequence,
        action: () -> Unit = { emptyActionNeutral() }
    ): AbstractAlertDialogBuilder

    abstract fun setNegativeButtonRes(
        @StringRes resourceId: Int,
        action: () -> Unit = { emptyActionNegative() }
    ): AbstractAlertDialogBuilder

    abstract fun setNegativeButtonText(
        text: CharSequence,
        action: () -> Unit = { emptyActionNegativeText() }
    ): AbstractAlertDialogBuilder

    abstract fun setPositiveButtonRes(
        @StringRes resourceId: Int,
        action: () -> Unit = { emptyActionPositive() }
    ): AbstractAlertDialogBuilder
}
