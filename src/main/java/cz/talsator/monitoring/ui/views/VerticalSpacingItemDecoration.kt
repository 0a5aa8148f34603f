/*
 * Insets every RecyclerView item by spacing above and below only, so consecutive items in a
 * vertical list sit two spacings apart.
 */
package cz.talsator.monitoring.ui.views

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VerticalSpacingItemDecoration : RecyclerView.ItemDecoration() {

    private var spacing: Int = 0

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.top = spacing
        outRect.bottom = spacing
    }

}
