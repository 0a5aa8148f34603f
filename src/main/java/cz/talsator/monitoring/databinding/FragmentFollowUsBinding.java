/*
 * Gives typed access to the views of the fragment_follow_us layout, held beside the
 * ConstraintLayout root. These are five SocialButtonView buttons, an UnderlinedTextButton, an
 * icon, title and message texts, and a constraint Barrier. inflate creates the tree and always
 * hands the root to bind. bind checks all ten ids in order and constructs the object only if every
 * one is found; otherwise it throws with the first missing id's resource name. Callers read the
 * views through the final fields.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.SocialButtonView;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class FragmentFollowUsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A Barrier is a ConstraintLayout helper rather than visible content, yet it is required like
   * any other child: a layout without R.id.barrier makes bind throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final SocialButtonView facebook;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final SocialButtonView instagram;

  @NonNull
  public final TextView message;

  @NonNull
  public final SocialButtonView pinterest;

  @NonNull
  public final SocialButtonView tiktok;

  @NonNull
  public final TextView title;

  @NonNull
  public final UnderlinedTextButton website;

  @NonNull
  public final SocialButtonView youtube;

  private FragmentFollowUsBinding(@NonNull ConstraintLayout rootView, @NonNull Barrier barrier,
      @NonNull SocialButtonView facebook, @NonNull AppCompatImageView icon,
      @NonNull SocialButtonView instagram, @NonNull TextView message,
      @NonNull SocialButtonView pinterest, @NonNull SocialButtonView tiktok,
      @NonNull TextView title, @NonNull UnderlinedTextButton website,
      @NonNull SocialButtonView youtube) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.facebook = facebook;
    this.icon = icon;
    this.instagram = instagram;
    this.message = message;
    this.pinterest = pinterest;
    this.tiktok = tiktok;
    this.title = title;
    this.website = website;
    this.youtube = youtube;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists here, so every caller supplies a parent, possibly null,
   * and the attach flag explicitly.
   */
  @NonNull
  public static FragmentFollowUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the inflated root as the return value; a non-null
    // parent still lets the inflater build layout params for it before the optional addView.
    View root = inflater.inflate(R.layout.fragment_follow_us, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFollowUsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // The barrier is checked first, so a layout missing it reports barrier even if the social
      // buttons are absent too.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.facebook;
      SocialButtonView facebook = ViewBindings.findChildViewById(rootView, id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.instagram;
      SocialButtonView instagram = ViewBindings.findChildViewById(rootView, id);
      if (instagram == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.pinterest;
      SocialButtonView pinterest = ViewBindings.findChildViewById(rootView, id);
      if (pinterest == null) {
        break missingId;
      }

      id = R.id.tiktok;
      SocialButtonView tiktok = ViewBindings.findChildViewById(rootView, id);
      if (tiktok == null) {
        break missingId;
      }

      // R.id.title is also required by FragmentDiscountSuccessBinding; because the search stays
      // under rootView, each binding finds only its own layout's title.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.website;
      UnderlinedTextButton website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }

      id = R.id.youtube;
      SocialButtonView youtube = ViewBindings.findChildViewById(rootView, id);
      if (youtube == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs only after all ten lookups pass; a root of another type
      // then throws ClassCastException instead of the missing-view error.
      return new FragmentFollowUsBinding((ConstraintLayout) rootView, barrier, facebook, icon,
          instagram, message, pinterest, tiktok, title, website, youtube);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
