/*
 * Customizes bottom navigation items. setTabIcon finds the item view by its id and inflates a
 * tagged icon into it, or reuses one already there, then sets the image. It returns null when the
 * item or icon is missing. Badge visibility uses the view's own badge.
 */
package app.extensions

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import com.google.android.material.bottomnavigation.BottomNavigationView
import cz.talsator.monitoring.R

fun BottomNavigationView.setTabIcon(
    @IdRes tabResId: Int,
    @DrawableRes resId: Int,
): ImageView? {
    return findViewById<ViewGroup>(tabResId)?.let {
        var itemImageView = it.findViewById<ImageView>(R.id.taggedIcon)
        // Inflating only when taggedIcon is absent stops repeated calls from stacking extra icons
        // in one item.
        if (itemImageView == null) {
            LayoutInflater.from(it.context)
                .inflate(R.layout.layout_botom_nav_tagged_icon, it, true)
            itemImageView = it.findViewById<ImageView>(R.id.taggedIcon)
        }
        itemImageView?.setImageResource(resId)
        itemImageView
    }
}

fun BottomNavigationView.setTabBadgeVisible(
    @IdRes tabResId: Int,
    isVisible: Boolean,
) {
    // The badge is created on first use, so hiding it still leaves a badge object attached.
    val badge = getOrCreateBadge(tabResId)
    badge.setVisible(isVisible)
}
