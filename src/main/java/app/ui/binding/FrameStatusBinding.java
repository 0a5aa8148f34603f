/*
 * Gives typed access to a FrameLayout-rooted layout that has nine required child views, among them
 * a Barrier, images, text views and a nested ConstraintLayout. The inflate method creates the view
 * tree and passes it to bind. Bind resolves each child by id in a fixed order and stops at the
 * first one that is missing. The resulting exception names only that first missing id, even if
 * later views are absent too.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class FrameStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A constraint Barrier is a layout helper rather than visible content, but the layout still
   * requires it, so bind fails without it.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView label;

  @NonNull
  public final MaterialTextView headline;

  @NonNull
  public final AppCompatImageView badge;

  @NonNull
  public final TextView caption;

  /**
   * A nested ConstraintLayout found by id, distinct from the FrameLayout root returned by getRoot.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView footer;

  private FrameStatusBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrier,
      @NonNull ImageView icon, @NonNull TextView label, @NonNull MaterialTextView headline,
      @NonNull AppCompatImageView badge, @NonNull TextView caption,
      @NonNull ConstraintLayout contentLayout, @NonNull MaterialTextView subtitle,
      @NonNull MaterialTextView footer) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.icon = icon;
    this.label = label;
    this.headline = headline;
    this.badge = badge;
    this.caption = caption;
    this.contentLayout = contentLayout;
    this.subtitle = subtitle;
    this.footer = footer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent, if any, only provides layout params;
    // attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(2131558573, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameStatusBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = 2131362014;
      // Lookups run in this fixed order and each must succeed before the next runs; for example,
      // if the badge is absent, the barrier, icon, label and headline have already been found, id
      // holds the badge id when the block is left, and the message names only that resource.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = 2131362105;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362201;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = 2131362318;
      MaterialTextView headline = ViewBindings.findChildViewById(rootView, id);
      if (headline == null) {
        break missingId;
      }

      id = 2131362429;
      AppCompatImageView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = 2131362757;
      TextView caption = ViewBindings.findChildViewById(rootView, id);
      if (caption == null) {
        break missingId;
      }

      // The contentLayout and subtitle ids are adjacent values, but each one is still looked up
      // and checked on its own.
      id = 2131362982;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362983;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = 2131363048;
      MaterialTextView footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Every argument is non-null here because each lookup above had to succeed to reach this
      // line; the root cast throws ClassCastException if the root is not a FrameLayout.
      return new FrameStatusBinding((FrameLayout) rootView, barrier, icon, label, headline, badge,
          caption, contentLayout, subtitle, footer);
    }
    // getResourceName throws its own Resources.NotFoundException if the id has no name, in which
    // case that exception replaces the missing-view message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
