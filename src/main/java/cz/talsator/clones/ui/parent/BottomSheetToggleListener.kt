package cz.talsator.clones.ui.parent

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Implements the specific logic for the bottom sheet toggle on the tab layout.
 * @param [behavior] the bottom sheet controlling behavior.
 */
internal class BottomSheetToggleListener(private val behavior: BottomSheetBehavior<*>) : View.OnClickListener {
    override fun onClick(v: View) {
        // Every state except expanded, including hidden or settling, leads to expanded.
        behavior.state = if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
            BottomSheetBehavior.STATE_COLLAPSED
        } else {
            BottomSheetBehavior.STATE_EXPANDED
        }
    }
}
