/*
 * Clears the header of an item's submenu, and does nothing if the item or its submenu is absent.
 */
package app.extensions

import android.view.Menu
import androidx.annotation.IdRes

fun Menu.clearSubMenuHeader(@IdRes item: Int) {
    findItem(item)?.subMenu?.clearHeader()
}
