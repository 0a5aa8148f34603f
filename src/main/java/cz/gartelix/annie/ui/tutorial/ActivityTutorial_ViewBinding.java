/*
 * Connects ActivityTutorial's views and click handlers to a root view and undoes that on unbind.
 * The constructor fills pager, indicator, left and right, then attaches listeners that forward
 * clicks to leftButton and rightButton. It keeps the two clicked views so unbind can detach their
 * listeners after the target's fields are cleared; unbind may run only once.
 */
package cz.gartelix.annie.ui.tutorial;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

import cz.gartelix.lois.R;

public class ActivityTutorial_ViewBinding implements Unbinder {
  private ActivityTutorial target;

  /**
   * Kept only so unbind can remove the listeners, since the target's left and right fields are
   * nulled first.
   */
  private View leftView;
  private View rightView;

  public ActivityTutorial_ViewBinding(final ActivityTutorial target, View source) {
    this.target = target;

    target.pager = Utils.b(source, R.id.tutorial_pager, "field 'pager'", ViewPager.class);
    target.indicator = Utils.b(source, R.id.tutorial_indicator, "field 'indicator'", CirclePageIndicator.class);
    View view;
    view = Utils.a(source, R.id.left, "field 'left' and method 'leftButton'");
    target.left = Utils.c(view, R.id.left, "field 'left'", Button.class);
    leftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View v) {
        target.leftButton();
      }
    });
    view = Utils.a(source, R.id.right, "field 'right' and method 'rightButton'");
    target.right = Utils.c(view, R.id.right, "field 'right'", Button.class);
    rightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void a(View v) {
        target.rightButton();
      }
    });
  }

  @Override
  public void unbind() {
    ActivityTutorial target = this.target;
    // A second call finds target null and throws, so unbinding twice is an error rather than a
    // no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pager = null;
    target.indicator = null;
    target.left = null;
    target.right = null;

    leftView.setOnClickListener(null);
    leftView = null;
    rightView.setOnClickListener(null);
    rightView = null;
  }
}
