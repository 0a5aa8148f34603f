/*
 * Gives every RecyclerView item the same inset on all four sides, taken from spacing, so
 * neighbouring items sit two spacings apart.
 */
package cz.talsator.monitoring.ui.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class GridSpacingItemDecoration(
    /**
     * In pixels, as item offsets are.
     */
    private val spacing: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing
        outRect.top = spacing
    }

}
