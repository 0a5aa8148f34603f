/*
 * Binds a layout whose root is a ConstraintLayout to typed fields for its thirteen child views:
 * images, text views, buttons, plain views and a guideline. inflate creates the view tree and
 * hands its root to bind. bind looks up each child in a fixed order and builds the binding only
 * when all lookups succeed; otherwise it throws a NullPointerException naming the first id that
 * found no view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class LinkButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any kind of view placed under this id in the layout is accepted.
   */
  @NonNull
  public final View detailContainer;

  @NonNull
  public final AppCompatImageView detailIcon;

  @NonNull
  public final MaterialTextView detailLabel;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView divider2;

  @NonNull
  public final View endLabel;

  @NonNull
  public final AppCompatImageView endLabel2;

  @NonNull
  public final MaterialTextView label1;

  @NonNull
  public final MaterialTextView label2;

  @NonNull
  public final UnderlinedTextButton label3;

  @NonNull
  public final MaterialButton label4;

  @NonNull
  public final MaterialTextView label5;

  /**
   * A ConstraintLayout Guideline is never drawn; it only serves as an anchor line for other views'
   * constraints.
   */
  @NonNull
  public final Guideline startLabel;

  /**
   * Private so that instances come only from bind, which has checked every argument for null
   * before calling it.
   */
  private LinkButtonBinding(@NonNull ConstraintLayout rootView, @NonNull View detailContainer,
      @NonNull AppCompatImageView detailIcon, @NonNull MaterialTextView detailLabel,
      @NonNull View divider, @NonNull AppCompatImageView divider2, @NonNull View endLabel,
      @NonNull AppCompatImageView endLabel2, @NonNull MaterialTextView label1,
      @NonNull MaterialTextView label2, @NonNull UnderlinedTextButton label3,
      @NonNull MaterialButton label4, @NonNull MaterialTextView label5,
      @NonNull Guideline startLabel) {
    this.rootView = rootView;
    this.detailContainer = detailContainer;
    this.detailIcon = detailIcon;
    this.detailLabel = detailLabel;
    this.divider = divider;
    this.divider2 = divider2;
    this.endLabel = endLabel;
    this.endLabel2 = endLabel2;
    this.label1 = label1;
    this.label2 = label2;
    this.label3 = label3;
    this.label4 = label4;
    this.label5 = label5;
    this.startLabel = startLabel;
  }

  /**
   * Returns the root that bind received, already cast to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false because otherwise LayoutInflater would return the parent
    // instead of the new view; a true attachToParent then requires a non-null parent.
    View root = inflater.inflate(2131558513, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LinkButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the throw after this block, with id still holding the failing
    // value; success returns from inside it.
    missingId: {
      id = 2131361951;
      // findChildViewById searches below the root only, so the root itself can never be returned
      // for one of these ids.
      View detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = 2131361952;
      AppCompatImageView detailIcon = ViewBindings.findChildViewById(rootView, id);
      if (detailIcon == null) {
        break missingId;
      }

      id = 2131361953;
      MaterialTextView detailLabel = ViewBindings.findChildViewById(rootView, id);
      if (detailLabel == null) {
        break missingId;
      }

      id = 2131361993;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362084;
      AppCompatImageView divider2 = ViewBindings.findChildViewById(rootView, id);
      if (divider2 == null) {
        break missingId;
      }

      id = 2131362399;
      View endLabel = ViewBindings.findChildViewById(rootView, id);
      if (endLabel == null) {
        break missingId;
      }

      id = 2131362400;
      AppCompatImageView endLabel2 = ViewBindings.findChildViewById(rootView, id);
      if (endLabel2 == null) {
        break missingId;
      }

      id = 2131362401;
      MaterialTextView label1 = ViewBindings.findChildViewById(rootView, id);
      if (label1 == null) {
        break missingId;
      }

      id = 2131362588;
      MaterialTextView label2 = ViewBindings.findChildViewById(rootView, id);
      if (label2 == null) {
        break missingId;
      }

      id = 2131362678;
      // If the view under this id is not an UnderlinedTextButton, the assignment throws
      // ClassCastException rather than giving null, so a type change in the layout surfaces here.
      UnderlinedTextButton label3 = ViewBindings.findChildViewById(rootView, id);
      if (label3 == null) {
        break missingId;
      }

      id = 2131362772;
      MaterialButton label4 = ViewBindings.findChildViewById(rootView, id);
      if (label4 == null) {
        break missingId;
      }

      id = 2131363048;
      MaterialTextView label5 = ViewBindings.findChildViewById(rootView, id);
      if (label5 == null) {
        break missingId;
      }

      id = 2131363138;
      Guideline startLabel = ViewBindings.findChildViewById(rootView, id);
      if (startLabel == null) {
        break missingId;
      }

      // The arguments must stay in the constructor's parameter order; label1, label2 and label5
      // share a type, so swapping them would compile but bind the wrong views. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new LinkButtonBinding((ConstraintLayout) rootView, detailContainer, detailIcon,
          detailLabel, divider, divider2, endLabel, endLabel2, label1, label2, label3, label4,
          label5, startLabel);
    }
    // Turns the failing numeric id into its package:type/entry name so the message shows which
    // view is missing; an id unknown to the resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
