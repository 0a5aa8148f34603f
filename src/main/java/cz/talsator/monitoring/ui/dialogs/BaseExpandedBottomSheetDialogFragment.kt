package cz.talsator.monitoring.ui.dialogs

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import cz.talsator.monitoring.R

/**
 * Základní třída pro bottom sheet dialog roztažený na výšku obrazovky bez status baru.
 *
 * To, co nás zajímá, je:
 * - chování bottom sheetu jako celku, defaultně rozbalený
 * - detekce tapu na systémové tlačítko go back, které dialog zavře
 */
abstract class BaseExpandedBottomSheetDialogFragment<Views : ViewBinding> :
    BaseBottomSheetDialogFragment<Views>() {

    /**
     * Umožní každému potomkovi změnit pozadí sheetu.
     */
    open fun getBackgroundResource() = R.drawable.cvi2_layout_full_height_dialog

    /**
     * Enabled from the start; any back press while the dialog is shown dismisses it.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            dismiss()
        }
    }

    open fun isSkipCollapsed() = true

    /**
     * Výška status baru v pixelech, 0 pokud ji systém neposkytuje.
     */
    @SuppressLint("InternalInsetResource", "DiscouragedApi")
    private fun getStatusBarHeight(): Int {
        // Looked up by name from platform resources; when not found, 0 is used and the sheet takes
        // the full decor height.
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
    }

    protected open fun getBackPressCallback() = backPressCallback

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // The casts assume the dialog from BottomSheetDialogFragment, which is both a
        // BottomSheetDialog and a ComponentDialog.
        val listener = DialogInterface.OnShowListener { di ->
            configureSheet(di as BottomSheetDialog)
            (di as ComponentDialog).onBackPressedDispatcher.addCallback(getBackPressCallback())
        }

        // Replaces the base listener; the base sets none here because no fixed height is passed to
        // it.
        dialog.setOnShowListener(listener)

        return dialog
    }

    private fun configureSheet(bottomSheetDialog: BottomSheetDialog) {
        // Without an activity the sheet is left unchanged, but the back callback is still added.
        val activity = activity ?: return

        val sheet =
            bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout

        sheet.setBackgroundResource(getBackgroundResource())

        sheet.layoutParams = sheet.layoutParams?.apply {
            // For example, a 2400 px decor view and an 80 px status bar give 2320 px.
            height = activity.window.decorView.height - getStatusBarHeight()
        }

        val sheetBs = BottomSheetBehavior.from(sheet)
        sheetBs.state = BottomSheetBehavior.STATE_EXPANDED
        // With skipCollapsed and isHideable, dragging down hides the sheet instead of stopping at
        // the peek height.
        sheetBs.skipCollapsed = isSkipCollapsed()
        sheetBs.isHideable = true
    }
}
