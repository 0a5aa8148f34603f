/*
 * Binds the layout R.layout.fragment_select_free_subjects to an object holding its nine child
 * views, including a RecyclerView for the subject list and three buttons. Callers get an instance
 * through one of two inflate overloads or through bind on an already inflated view; both inflate
 * paths end in bind. bind treats every child as required: if any lookup fails it throws, naming
 * the view's resource, and no binding is built. All fields are final and set once through the
 * private constructor.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class FragmentSelectFreeSubjectsBinding implements ViewBinding {
  /**
   * The view given to bind, cast to ConstraintLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addSubject;

  @NonNull
  public final LinearLayout buttons;

  @NonNull
  public final AppCompatImageView close;

  @NonNull
  public final MaterialDivider divider;

  @NonNull
  public final MaterialButton start;

  @NonNull
  public final MaterialButton startAsCamera;

  @NonNull
  public final RecyclerView subjectList;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final TextView txtMaster;

  private FragmentSelectFreeSubjectsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addSubject, @NonNull LinearLayout buttons,
      @NonNull AppCompatImageView close, @NonNull MaterialDivider divider,
      @NonNull MaterialButton start, @NonNull MaterialButton startAsCamera,
      @NonNull RecyclerView subjectList, @NonNull MaterialTextView title, @NonNull TextView txtMaster) {
    this.rootView = rootView;
    this.addSubject = addSubject;
    this.buttons = buttons;
    this.close = close;
    this.divider = divider;
    this.start = start;
    this.startAsCamera = startAsCamera;
    this.subjectList = subjectList;
    this.title = title;
    this.txtMaster = txtMaster;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectFreeSubjectsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root gets no layout params from a parent and
    // is not attached; the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectFreeSubjectsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is always false in this call so that the inflated root, not the parent, comes
    // back and reaches bind; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_select_free_subjects, parent, false);
    if (attachToParent) {
      // Only when attachToParent is true; with the null-parent overload this branch is never
      // taken.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectFreeSubjectsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first required view that is missing.
    int id;
    // id is updated before each lookup, so a break leaves it holding the ID of the first missing
    // view in this order; later views are not checked.
    missingId: {
      id = R.id.add_subject;
      MaterialButton addSubject = ViewBindings.findChildViewById(rootView, id);
      if (addSubject == null) {
        break missingId;
      }

      id = R.id.buttons;
      LinearLayout buttons = ViewBindings.findChildViewById(rootView, id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.close;
      AppCompatImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.divider;
      MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.start;
      MaterialButton start = ViewBindings.findChildViewById(rootView, id);
      if (start == null) {
        break missingId;
      }

      id = R.id.start_as_camera;
      MaterialButton startAsCamera = ViewBindings.findChildViewById(rootView, id);
      if (startAsCamera == null) {
        break missingId;
      }

      id = R.id.subject_list;
      RecyclerView subjectList = ViewBindings.findChildViewById(rootView, id);
      if (subjectList == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txt_master;
      TextView txtMaster = ViewBindings.findChildViewById(rootView, id);
      if (txtMaster == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, after all nine
      // lookups have passed.
      return new FragmentSelectFreeSubjectsBinding((ConstraintLayout) rootView, addSubject, buttons,
          close, divider, start, startAsCamera, subjectList, title, txtMaster);
    }
    // Turns the numeric ID left in id into a name of the form package:id/entry, so the exception
    // message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
