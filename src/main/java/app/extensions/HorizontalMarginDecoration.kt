/*
 * Gives every RecyclerView item the same left and right offset, so two neighbouring items end up
 * separated by twice the margin.
 */
package app.extensions

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView

class HorizontalMarginDecoration(context: Context, @DimenRes horizontalMarginInDp: Int) :
    RecyclerView.ItemDecoration() {

    /**
     * getDimension already returns pixels, and toInt truncates them, so 7.9 px becomes 7.
     */
    private val horizontalMarginPx: Int =
        context.resources.getDimension(horizontalMarginInDp).toInt()

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        outRect.right = horizontalMarginPx
        outRect.left = outRect.right
    }

}
