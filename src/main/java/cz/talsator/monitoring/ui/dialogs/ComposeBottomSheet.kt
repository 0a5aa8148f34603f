/*
 * Base for bottom-sheet dialogs whose body is a Compose UI that subclasses supply through Content.
 * onCreateDialog applies the app's sheet style and registers a show listener. Once the sheet is
 * shown, its behavior is configured from the overridable flags and the back-press callback is
 * attached. onCreateView hosts Content in a ComposeView.
 */
package cz.talsator.monitoring.ui.dialogs

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import cz.talsator.monitoring.R

abstract class ComposeBottomSheet : BottomSheetDialogFragment() {

    /**
     * False by default, which stops the user from dragging the sheet.
     */
    open val draggable = false

    open val expandOnShow = true

    /**
     * Enabled from creation, and subclasses may override it to change what back does. It is
     * registered only after the dialog is shown.
     */
    protected open val backPressedCallback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismiss()
        }
    }

    @Composable
    abstract fun Content()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Must run before super.onCreateDialog builds the dialog, because the style and theme are
        // read at that point.
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)

        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setOnShowListener(::onDialogShown)
        return dialog
    }

    private fun onDialogShown(di: DialogInterface) {
        // Uses the fragment's dialog property rather than di. Both casts require the dialog to be
        // a BottomSheetDialog and a ComponentDialog.
        configureBottomSheet(dialog as BottomSheetDialog)
        (dialog as ComponentDialog).onBackPressedDispatcher.addCallback(backPressedCallback)
    }

    private fun configureBottomSheet(bottomSheetDialog: BottomSheetDialog) {
        // Looks up the Material sheet container by its library id. The cast requires that view to
        // exist and to be a FrameLayout.
        val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
        val behavior = BottomSheetBehavior.from(bottomSheet)
        if (expandOnShow) {
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
            // With skipCollapsed set, dragging down from the expanded state hides the sheet
            // instead of stopping at the collapsed height.
            behavior.skipCollapsed = true
        }
        behavior.isDraggable = draggable
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent { Content() }
        }
    }
}
