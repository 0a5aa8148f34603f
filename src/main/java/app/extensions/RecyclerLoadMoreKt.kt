/*
 * Calls onLoadMore when a linear list has been scrolled to its last item. A scroll listener
 * compares the last visible position with the final index. The time of the last load is kept in
 * the closure and throttles loading. A load starts only if condition returns true.
 */
package app.extensions

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setupLoadMore(
    layoutManager: LinearLayoutManager,
    condition: () -> Boolean,
    onLoadMore: () -> Unit,
) {
    var lastLoadTime = 0L
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val currentTime = System.currentTimeMillis()
            // This is the index of the last item. With 20 items it is 19, so loading waits until
            // position 19 is visible.
            val totalItemCount = layoutManager.itemCount - 1
            // Loads are throttled to at most one per second
            val isLoading = currentTime - lastLoadTime <= 1000

            val lastPosition = layoutManager.findLastVisibleItemPosition()

            if (lastPosition == -1 || lastPosition != totalItemCount) return

            if (isLoading) return

            if (condition()) {
                // The timestamp changes only when a load actually starts, so a refused condition
                // doesn't delay the next attempt.
                lastLoadTime = currentTime
                onLoadMore()
            }
        }
    })
}
