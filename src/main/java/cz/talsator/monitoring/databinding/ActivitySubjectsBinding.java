/*
 * Binds the subjects screen, whose layout consists of a single FragmentContainerView at the root.
 * The inflate overloads create it and pass it to bind, which wraps it without any child lookup.
 * The fragmentContainer field gives callers the view that hosts the screen's fragments.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import cz.gartelix.lois.R;

/**
 * A view binding class for the layout 'res/layout/activity_subjects.xml'.
 */
public final class ActivitySubjectsBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  private ActivitySubjectsBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView fragmentContainer) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySubjectsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySubjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_subjects, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySubjectsBinding bind(@NonNull View rootView) {
    // There is no child lookup that could fail on null, so the null root is rejected explicitly
    // before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is itself the fragment container, so rootView and fragmentContainer point to the
    // same object. For the same reason there is no missing-id path.
    FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

    return new ActivitySubjectsBinding((FragmentContainerView) rootView, fragmentContainer);
  }
}
