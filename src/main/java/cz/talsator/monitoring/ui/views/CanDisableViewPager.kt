/*
 * A ViewPager whose touch swiping can be switched off with setCanSwipe. Swiping is on by default.
 */
package cz.talsator.monitoring.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class CanDisableViewPager @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?): ViewPager(context, attributeSet) {

    private var swipeEnabled: Boolean = true

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When disabled, both handlers return false, so the pager neither intercepts nor consumes
        // touches and its children still get them. setCurrentItem still changes pages.
        return swipeEnabled && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return swipeEnabled && super.onTouchEvent(ev)
    }


    fun setCanSwipe(canSwipe: Boolean) {
        this.swipeEnabled = canSwipe
    }
}
