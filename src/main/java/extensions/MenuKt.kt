package extensions

import android.view.Menu

/**
 * Hides the item with this id; an id the menu does not hold is ignored.
 */
fun Menu.hideItem(id: Int) {
    findItem(id)?.isVisible = false
}
