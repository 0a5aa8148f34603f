// Stand-in for ViewPagerIndicator (served only as apklib): a plain View that keeps its pager (called members only).
package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CirclePageIndicator extends View {
    private ViewGroup viewPager;

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Typed as ViewGroup so this compiles without the support library; the legacy caller passes a ViewPager.
    public void setViewPager(ViewGroup viewPager) {
        this.viewPager = viewPager;
    }
}
