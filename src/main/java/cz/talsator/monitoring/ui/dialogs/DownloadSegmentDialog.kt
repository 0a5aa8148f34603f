/*
 * Keeps one full-screen download-progress dialog and its ComposeView in a process-wide object so
 * that callers can refresh the progress. show builds an AlertDialog around a ComposeView the first
 * time, or when the cached view belongs to a different activity. Otherwise it only sets the
 * Compose content again with the new percentage. The dismiss listener clears both cached
 * references, so the first show after a dismiss builds a fresh dialog.
 */
package cz.talsator.monitoring.ui.dialogs

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.savedstate.setViewTreeSavedStateRegistryOwner
import cz.talsator.monitoring.R

object DownloadSegmentDialog {
    private var dialog: AlertDialog? = null

    private var composeView: ComposeView? = null

    fun show(activity: AppCompatActivity, percentage: Int, onCancelClicked: () -> Unit) {
        // A view is reused only if it was created for this same activity instance, checked by
        // identity. No cached view, or any other activity, takes the creation branch.
        val composeView = composeView?.takeIf { it.context === activity }

        when (composeView) {
            null -> {
                val composeView = ComposeView(
                    activity,
                ).apply {
                    // Disposal of the composition follows the activity's lifecycle, which is set
                    // below as the view tree owner, rather than window detachment.
                    setViewCompositionStrategy(
                        ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
                    )

                    setContent {
                        DownloadSegmentContent(
                            percentage = percentage,
                            onCancelClicked = onCancelClicked,
                        )
                    }
                }

                // Compose finds its lifecycle and saved-state owners through the view tree. This
                // wrapper supplies the activity as both before the ComposeView is added.
                val dialog = FrameLayout(activity).apply {
                    id = android.R.id.content

                    setViewTreeLifecycleOwner(activity)
                    setViewTreeSavedStateRegistryOwner(activity)

                    layoutParams = FrameLayout.LayoutParams(
                        MATCH_PARENT,
                        MATCH_PARENT,
                    )

                    addView(
                        composeView
                    )
                }.let {
                    // Because setCancelable is false, back presses and outside taps do not close
                    // the dialog, so dismiss() has to.
                    AlertDialog.Builder(activity, R.style.FullScreenDialogTheme)
                        .setView(it)
                        .setOnDismissListener {
                            onDismiss(it)
                        }.setCancelable(false)
                        .create()
                }

                dialog.show()
                this.dialog = dialog
                this.composeView = composeView
            }

            else -> {
                // Replaces the content so the bar moves in place: a call with 40 and then one with
                // 75 updates the same dialog.
                composeView.setContent {
                    DownloadSegmentContent(
                        percentage = percentage,
                        onCancelClicked = onCancelClicked,
                    )
                }
            }
        }
    }

    fun dismiss() {
        // Does nothing when no dialog is cached. Clearing the state happens in onDismiss.
        dialog?.dismiss()
    }

    private fun onDismiss(dialogInterface: DialogInterface) {
        dialog = null
        composeView = null
    }
}
