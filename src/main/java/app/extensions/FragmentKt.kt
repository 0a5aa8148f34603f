package app.extensions

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.BaseFragment
import cz.talsator.monitoring.ui.dialogs.BaseBottomSheetDialogFragment
import cz.talsator.monitoring.ui.dialogs.BaseDialogFragment
import cz.talsator.monitoring.ui.dialogs.ErrorDialog
import cz.talsator.monitoring.ui.dialogs.SuccessDialog

/**
 * Does nothing when the fragment is detached and has no activity.
 */
fun Fragment.navigateBack() {
    activity?.onBackPressed()
}


/**
 * Starts nothing when no app can handle the intent, which avoids ActivityNotFoundException.
 * requireContext still throws when detached.
 */
fun Fragment.startActivityIfResolvable(intent: Intent) {
    intent.resolveActivity(requireContext().packageManager)?.let {
        startActivity(intent)
    }
}

/**
 * The dialog is dropped silently unless the host activity is a BaseActivity.
 */
fun BaseFragment<*>.showDialog(dialog: BaseDialogFragment, onPositiveAction: (() -> Unit)? = null) {
    val activity = activity
    if (activity is BaseActivity<*>) {
        activity.showDialog(dialog, onPositiveAction)
    }
}

fun BaseFragment<*>.showErrorDialog(
    @StringRes titleRes: Int = R.string.error_occured,
    @StringRes messageRes: Int
) {
    showDialog(ErrorDialog(titleRes, messageRes))
}

fun BaseBottomSheetDialogFragment<*>.showErrorSheet(
    @StringRes titleRes: Int = R.string.error_occured,
    @StringRes messageRes: Int,
) {
    showDialog(ErrorDialog(titleRes, messageRes))
}

/**
 * Shows the host's no-internet dialog. Nothing happens outside a BaseActivity.
 */
fun BaseFragment<*>.showButtonDialog(
    @StringRes btnRes: Int = R.string.network_error,
    action: () -> Unit = { }
) {
    val activity = activity
    if (activity is BaseActivity<*>) {
        activity.showNoInternetDialog(btnRes, action)
    }
}

fun BaseFragment<*>.showSuccessDialog(
    @StringRes titleRes: Int = R.string.ok,
    @StringRes messageRes: Int = R.string.ok,
    @RawRes animRes: Int = R.raw.window_success,
    message: String? = null,
    onlyDismiss: Boolean = false
) {
    showDialog(SuccessDialog(titleRes, messageRes, animRes, message, onlyDismiss))
}

/**
 * Calls the activity-level launchActivity, not the Fragment overload below. Does nothing when
 * detached.
 */
fun <T : AppCompatActivity> Fragment.openActivity(target: Class<T>, bundle: Bundle? = null) {
    val activity = activity
    if (activity is AppCompatActivity) {
        activity.launchActivity(target, bundle)
    }
}

/**
 * Unlike openActivity, this goes through restartActivity on the host.
 */
fun <T : AppCompatActivity> Fragment.launchActivity(target: Class<T>, bundle: Bundle? = null) {
    val activity = activity
    if (activity is AppCompatActivity) {
        activity.restartActivity(target, bundle)
    }
}

fun Fragment.showToastFromResource(
    @StringRes messageRes: Int,
    duration: Int = Toast.LENGTH_LONG
) {
    showToast(getString(messageRes), duration)
}

fun Fragment.showToast(
    message: String,
    duration: Int = Toast.LENGTH_LONG
) {
    // requireContext throws IllegalStateException if the fragment is not attached.
    Toast.makeText(requireContext(), message, duration).show()
}
