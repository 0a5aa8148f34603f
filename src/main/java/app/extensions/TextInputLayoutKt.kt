/*
 * Helpers that set and clear errors and adjust hints on a Material TextInputLayout.
 */
package app.extensions

import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputLayout

fun TextInputLayout.clearError() {
    error = null
    // clearError removes the text and turns error display off, while the resource-based helpers
    // turn it back on.
    isErrorEnabled = false
}

fun TextInputLayout.appendRequiredMark() {
    // Each call appends another mark, and a null hint becomes "null *".
    hint = "$hint *"
}

fun TextInputLayout.showValidationError(isValid: Boolean, errorMessage: String?) {
    error = if (isValid) null else errorMessage
}

fun TextInputLayout.showErrorRes(@StringRes errorRes: Int) {
    error = context.getString(errorRes)
    isErrorEnabled = true
}

fun TextInputLayout.showFormattedError(@StringRes errorRes: Int, params: Any) {
    // params is passed as a single format argument, so the string is expected to have one
    // placeholder.
    error = context.getString(errorRes).format(params)
    isErrorEnabled = true
}
