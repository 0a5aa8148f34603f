/*
 * Shows a dialog without a tag and logs, rather than throws, an IllegalStateException from a
 * manager that has already saved its state.
 */
package app.extensions

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import timber.log.Timber

fun DialogFragment.showDialogSafely(supportFragmentManager: FragmentManager) {
    try {
        show(supportFragmentManager, null)
    } catch (e: IllegalStateException) {
        Timber.tag("DialogFragment\$show").e(e)
    }
}
