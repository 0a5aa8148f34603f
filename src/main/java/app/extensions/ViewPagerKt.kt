/*
 * Turns a ViewPager2 into a carousel where neighbouring pages peek in. One offscreen page is kept
 * on each side. Each page is shifted toward the center in proportion to its position and shrunk
 * vertically. A horizontal margin decoration is also added.
 */
package app.extensions

import androidx.viewpager2.widget.ViewPager2
import cz.talsator.monitoring.R
import kotlin.math.abs

fun ViewPager2.setupViewPager() {
    offscreenPageLimit = 1

    val pageWidth = resources.getDimension(R.dimen.navigationItemSpinnerTextHorizontalPadding)
    val pageMargin = resources.getDimension(R.dimen.padding_16)
    // Each page is shifted by this distance per position step.
    val offset = pageWidth + pageMargin

    // Pulls neighbouring pages into view and shrinks them vertically
    setPageTransformer { page, position ->
        page.translationX = -offset * position
        // For example, a page one position away is drawn at 0.8 of its height, while the current
        // page stays at full height.
        page.scaleY = 1 - 0.2f * abs(position)
    }

    addItemDecoration(HorizontalMarginDecoration(context, R.dimen.navigationItemHeight))
}
