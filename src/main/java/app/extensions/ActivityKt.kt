/*
 * Activity extension helpers for orientation, brightness, dialogs, tap-target prompts and
 * navigation. The dialog helpers skip showing when any fragment already attached to the support
 * fragment manager has the same simple class name. Otherwise they pass the dialog to
 * showDialogSafely, which logs a failed show instead of crashing. The error-dialog helpers build
 * an ErrorDialog and go through showDialogOnce. The no-internet helper checks differently, by
 * fragment tag and whether that dialog is currently visible. The navigation helpers start explicit
 * intents with optional extras.
 */
package app.extensions

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.talsator.monitoring.R
import cz.talsator.monitoring.ui.BaseActivity
import cz.talsator.monitoring.ui.dialogs.BaseDialogFragment
import cz.talsator.monitoring.ui.dialogs.ErrorDialog
import cz.talsator.monitoring.ui.dialogs.NoInternetDialog
import timber.log.Timber
import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt

/**
 * Produces the back-stack entry count followed by the fragment list, separated by one space.
 */
fun FragmentActivity.fragmentStateDescription(): String {
    val fragmentManager = this.supportFragmentManager
    return "${fragmentManager.backStackEntryCount} ${fragmentManager.fragments}"
}

@SuppressLint("SourceLockedOrientationActivity")
fun AppCompatActivity.lockPortraitOrientation() {
    try {
        // Only when landscape_all is false is the activity locked to portrait; if the resource
        // lookup throws, the exception is logged and the orientation is left unchanged.
        val forceLandscape = resources.getBoolean(R.bool.landscape_all)
        if (!forceLandscape) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    } catch (e: Exception) {
        Timber.tag("AppCompatActivity\$checkPortraitOrientation").e(e)
    }
}

fun FragmentActivity.screenOrientation(): Int {
    return resources.configuration.orientation
}

fun AppCompatActivity.setScreenBrightness(brightness: Float) {
    // The change applies only once the edited attributes are assigned back to the window; values
    // run from 0 to 1, and a negative value means the user's preference.
    window?.attributes?.let { attributes ->
        attributes.screenBrightness = brightness
        window.attributes = attributes
    }
}

fun BaseActivity<*>.showBottomSheetOnce(dialogFragment: BottomSheetDialogFragment) {
    // Matching is by class name, so any instance of the same dialog class blocks this one, not
    // only the same object.
    val tag = dialogFragment::class.simpleName
    supportFragmentManager.fragments.forEach {
        // This return exits the whole function from inside forEach, so nothing is shown after a
        // match.
        if (tag == it::class.simpleName) return
    }
    dialogFragment.showDialogSafely(supportFragmentManager)
}

fun BaseActivity<*>.showDialogOnce(
    dialogFragment: BaseDialogFragment,
    onPositiveAction: (() -> Unit)? = null,
) {
    val tag = dialogFragment::class.simpleName
    supportFragmentManager.fragments.forEach {
        if (tag == it::class.simpleName) return
    }
    // The positive action is attached only when the dialog is actually about to be shown, and null
    // is passed through as given.
    dialogFragment.setOnPositiveAction(onPositiveAction)
    dialogFragment.showDialogSafely(supportFragmentManager)
}

fun BaseActivity<*>.showErrorDialog(@StringRes messageRes: Int) {
    val dialog = ErrorDialog(messageRes = messageRes)
    showDialogOnce(dialog)
}

fun BaseActivity<*>.showErrorDialogWithTitle(
    @StringRes titleRes: Int,
    @StringRes messageRes: Int,
) {
    val dialog = ErrorDialog(
        titleRes = titleRes,
        messageRes = messageRes,
    )
    showDialogOnce(dialog)
}

fun BaseActivity<*>.showNoInternetDialog(
    @StringRes btnRes: Int = R.string.common_btn_retry,
    action: () -> Unit = {},
) {
    // The class simple name serves as both the lookup tag and the show tag, so the next call finds
    // this dialog.
    val title = NoInternetDialog::class.java.simpleName
    val existingDialog = supportFragmentManager
        .findFragmentByTag(title) as? DialogFragment
    // A fragment found with a null or hidden dialog does not block; a fresh instance is shown.
    if (existingDialog?.dialog?.isShowing == true) {
        return
    }

    NoInternetDialog(btnRes)
        .apply { setRetryCallback(action) }
        .show(supportFragmentManager, title)
}

fun AppCompatActivity.showTapTarget(
    targetView: View,
    @StringRes primaryTextRes: Int,
    @StringRes secondaryTextRes: Int,
    @ColorInt focalColor: Int = Color.TRANSPARENT,
    action: () -> Unit,
) {
    try {
        MaterialTapTargetPrompt.Builder(this)
            .setTarget(targetView)
            .setFocalColour(focalColor)
            .setPrimaryText(primaryTextRes)
            .setSecondaryText(secondaryTextRes)
            .setPromptStateChangeListener { _, state ->
                when (state) {
                    // The action runs when the prompt ends by dismissal or by completion; all
                    // other state changes are ignored.
                    MaterialTapTargetPrompt.STATE_DISMISSED,
                    MaterialTapTargetPrompt.STATE_FINISHED,
                    -> action.invoke()
                }
            }
            .show()
    } catch (e: Exception) {
        // If building or showing the prompt throws, the exception is logged and action never runs.
        Timber.e("Failed to show tutorial on view due to: $e")
    }
}

fun <T : AppCompatActivity> AppCompatActivity.launchActivity(target: Class<T>, bundle: Bundle? = null) {
    val intent = Intent(this, target)
    // Extras are copied only when a bundle is given.
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
}

fun <T : AppCompatActivity> AppCompatActivity.restartActivity(target: Class<T>, bundle: Bundle? = null) {
    // Only the target's component is kept, and the intent makes it the root of a new, cleared
    // task; finish then also ends the calling activity.
    val intent = Intent.makeRestartActivityTask(Intent(this, target).component)
    bundle?.let { intent.putExtras(it) }
    startActivity(intent)
    finish()
}
