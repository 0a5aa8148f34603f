/*
 * Lets a material BottomNavigationView hold six menu items instead of its default limit of five,
 * by overriding getMaxItemCount.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

class BottomNavigationView6Items @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : BottomNavigationView(context, attrs) {

    private companion object {
        const val MAX_NAVIGATION_ITEMS_6 = 6
    }

    override fun getMaxItemCount(): Int {
        return MAX_NAVIGATION_ITEMS_6
    }
}
