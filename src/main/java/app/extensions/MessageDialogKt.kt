package app.extensions

import androidx.annotation.StringRes
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.dialogs.ErrorDialog

/**
 * An info dialog with the given message; like showDialog, nothing shows outside a BaseActivity.
 */
fun BaseFragment<*>.showMessageDialog(@StringRes subTitleRes: Int) {
    showDialog(ErrorDialog(messageRes = subTitleRes))
}
