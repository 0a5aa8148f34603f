/*
 * Holds typed references to the thirteen child views of a panel rooted in a LinearLayout, among
 * them two Barriers, several text views, a progress indicator, a RecyclerView and a button.
 * inflate builds the view tree from a fixed layout resource and hands the root to bind. bind looks
 * up every child in a fixed order, then either builds the binding through the private constructor
 * or throws on the first absent view. The binding keeps no state beyond these final references,
 * each set once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.IconOptionWithArrowView;

/**
 * Instances come only from bind, so each non-root field refers to a view already confirmed present
 * under the root.
 */
public final class DetailPanelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final Barrier startBarrier;

  @NonNull
  public final Barrier endBarrier;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final IconOptionWithArrowView iconOption;

  /**
   * Found by id like the other children, so unlike the container fields of IconRadioRowBinding and
   * PlayerControlsBinding it is a separate view from the root.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final CircularProgressIndicator progress;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final MaterialButton button;

  @NonNull
  public final MaterialTextView valueOne;

  @NonNull
  public final MaterialTextView valueTwo;

  @NonNull
  public final MaterialTextView footer;

  private DetailPanelBinding(@NonNull LinearLayout rootView, @NonNull Barrier startBarrier,
      @NonNull Barrier endBarrier, @NonNull MaterialTextView title,
      @NonNull IconOptionWithArrowView iconOption, @NonNull ConstraintLayout content,
      @NonNull View divider, @NonNull MaterialTextView subtitle,
      @NonNull CircularProgressIndicator progress, @NonNull RecyclerView list,
      @NonNull MaterialButton button, @NonNull MaterialTextView valueOne,
      @NonNull MaterialTextView valueTwo, @NonNull MaterialTextView footer) {
    this.root = rootView;
    this.startBarrier = startBarrier;
    this.endBarrier = endBarrier;
    this.title = title;
    this.iconOption = iconOption;
    this.content = content;
    this.divider = divider;
    this.subtitle = subtitle;
    this.progress = progress;
    this.list = list;
    this.button = button;
    this.valueOne = valueOne;
    this.valueTwo = valueTwo;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * Only this three-argument form exists here, so callers wanting a detached view pass a null
   * parent and false. A given parent still reaches the inflater with attach false, which lets the
   * root take layout parameters from it without being added. Attachment happens only through
   * addView, and a null parent with attachToParent true fails there with NullPointerException.
   */
  @NonNull
  public static DetailPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558529, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DetailPanelBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view can be reported by its resource name.
    int id;
    // Lookups stop at the first absent view, so when several are missing only the earliest in this
    // order is named. For example, if title and footer are both absent, id still holds the title's
    // value when the break runs, and the message names that resource.
    missingId: {
      id = 2131362012;
      // findChildViewById is generic, so a view present under this id but of another class fails
      // at this assignment with ClassCastException instead of reaching the missing-view path.
      Barrier startBarrier = ViewBindings.findChildViewById(rootView, id);
      if (startBarrier == null) {
        break missingId;
      }

      id = 2131362013;
      Barrier endBarrier = ViewBindings.findChildViewById(rootView, id);
      if (endBarrier == null) {
        break missingId;
      }

      id = 2131362515;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362550;
      IconOptionWithArrowView iconOption = ViewBindings.findChildViewById(rootView, id);
      if (iconOption == null) {
        break missingId;
      }

      id = 2131362653;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = 2131362654;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362655;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131362656;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = 2131362657;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = 2131362658;
      MaterialButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362659;
      MaterialTextView valueOne = ViewBindings.findChildViewById(rootView, id);
      if (valueOne == null) {
        break missingId;
      }

      id = 2131362688;
      MaterialTextView valueTwo = ViewBindings.findChildViewById(rootView, id);
      if (valueTwo == null) {
        break missingId;
      }

      id = 2131362874;
      MaterialTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // The LinearLayout cast comes after every lookup, so a root of another type is only noticed
      // once all thirteen children have been found.
      return new DetailPanelBinding((LinearLayout) rootView, startBarrier, endBarrier, title,
          iconOption, content, divider, subtitle, progress, list, button, valueOne, valueTwo,
          footer);
    }
    // getResourceName turns the numeric id back into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
