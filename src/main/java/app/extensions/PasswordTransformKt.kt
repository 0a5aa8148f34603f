/*
 * Masks the text of a Material input field by installing a password transformation method.
 */
package app.extensions

import android.text.method.PasswordTransformationMethod
import com.google.android.material.textfield.TextInputEditText

fun TextInputEditText.applyPasswordTransformation() {
    transformationMethod = PasswordTransformationMethod()
}
