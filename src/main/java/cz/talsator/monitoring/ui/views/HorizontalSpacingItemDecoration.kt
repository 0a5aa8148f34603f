package cz.talsator.monitoring.ui.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Adds horizontal gaps between RecyclerView items: every item except the first gets start on its
 * left, and every item except the last gets end on its right.
 */
class HorizontalSpacingItemDecoration(
    private val start: Int = 0,
    private val end: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = start
        }
        // With three items, positions 0 and 2 each get one offset and position 1 gets both; a lone
        // item gets none.
        if (parent.getChildAdapterPosition(view) != parent.adapter!!.itemCount - 1) {
            outRect.right = end
        }
    }
}
