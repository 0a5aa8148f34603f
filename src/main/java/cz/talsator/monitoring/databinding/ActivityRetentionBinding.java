/*
 * Holds typed references to the views of the retention screen: a ConstraintLayout root with a
 * FragmentContainerView and a Guideline beneath it. Both inflate overloads build the tree and pass
 * it to bind, which finds each child by id and throws if either one is absent. getRoot then gives
 * the caller the root view to set as its content.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

public final class ActivityRetentionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final Guideline horizontalGuideline;

  private ActivityRetentionBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull Guideline horizontalGuideline) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.horizontalGuideline = horizontalGuideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRetentionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRetentionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent but never attached here, so the parent can still
    // supply layout parameters. Attaching is left to the attachToParent flag, and a true flag with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_retention, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRetentionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before it searches, so a break leaves id naming the first absent
    // view. If both views are missing, the message names only fragment_container.
    missingId: {
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.horizontal;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      return new ActivityRetentionBinding((ConstraintLayout) rootView, fragmentContainer,
          horizontalGuideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
