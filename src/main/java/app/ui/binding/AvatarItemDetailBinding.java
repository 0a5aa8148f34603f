/*
 * Wraps the views of the R.layout.item_detail layout in typed final fields, so callers reach them
 * without repeated lookups. inflate builds the view tree from that layout and hands it to bind.
 * bind can also be called on a tree that was already inflated. It finds each child by ID, checks
 * it and passes them all to the private constructor. Every view is required except scrollView, so
 * a binding is only created once all the others are present.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import cz.talsator.monitoring.R;

public final class AvatarItemDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View spacerView;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final MaterialTextView titleText;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final LinearLayout footerLayout;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final ImageView closeImage;

  @NonNull
  public final MaterialTextView valueText;

  @NonNull
  public final MaterialTextView labelText;

  /**
   * The only optional view here. bind stores whatever its lookup returned, so this is null when
   * the tree has no scrollView, and callers must check it before use.
   */
  @Nullable
  public final ScrollView scrollView;

  @NonNull
  public final MaterialTextView dateText;

  @NonNull
  public final MaterialTextView timeText;

  private AvatarItemDetailBinding(@NonNull ConstraintLayout root, @NonNull View spacerView,
      @NonNull ShapeableImageView avatarImage, @NonNull AppCompatImageView iconImage,
      @NonNull MaterialTextView titleText, @NonNull LinearLayout contentLayout,
      @NonNull LinearLayout footerLayout, @NonNull MaterialTextView subtitleText,
      @NonNull MaterialButton actionButton, @NonNull ImageView closeImage,
      @NonNull MaterialTextView valueText, @NonNull MaterialTextView labelText,
      @Nullable ScrollView scrollView, @NonNull MaterialTextView dateText,
      @NonNull MaterialTextView timeText) {
    this.root = root;
    this.spacerView = spacerView;
    this.avatarImage = avatarImage;
    this.iconImage = iconImage;
    this.titleText = titleText;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.subtitleText = subtitleText;
    this.actionButton = actionButton;
    this.closeImage = closeImage;
    this.valueText = valueText;
    this.labelText = labelText;
    this.scrollView = scrollView;
    this.dateText = dateText;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static AvatarItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that fit it, but attaching is
    // left to the next step. With attachToParent true and a null parent, addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AvatarItemDetailBinding bind(@NonNull View rootView) {
    // Holds the ID of the most recent lookup. When a check fails it still names that view, which
    // the code after the labeled block turns into the error message.
    int id;
    // Each break leaves this block early, skipping the constructor and jumping to the throw below.
    // Lookups run in field order, so when several views are missing only the first one checked is
    // reported.
    missingId: {
      id = R.id.spacerView;
      // The lookup searches rootView's children and casts the result to the declared type. A view
      // with this ID but of another class therefore fails with ClassCastException, not a null.
      View spacerView = ViewBindings.findChildViewById(rootView, id);
      if (spacerView == null) {
        break missingId;
      }

      id = R.id.avatarImage;
      ShapeableImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = R.id.iconImage;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.titleText;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.contentLayout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.actionButton;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.closeImage;
      ImageView closeImage = ViewBindings.findChildViewById(rootView, id);
      if (closeImage == null) {
        break missingId;
      }

      id = R.id.valueText;
      MaterialTextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.labelText;
      MaterialTextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      // Looked up without updating id and without a null check. An absent scrollView neither stops
      // binding nor changes which ID a later failure reports.
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, R.id.scrollView);

      id = R.id.dateText;
      MaterialTextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.timeText;
      MaterialTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The root is cast, so a tree whose top view is not a ConstraintLayout throws
      // ClassCastException even when every child was found.
      return new AvatarItemDetailBinding((ConstraintLayout) rootView, spacerView, avatarImage, iconImage,
          titleText, contentLayout, footerLayout, subtitleText, actionButton, closeImage,
          valueText, labelText, scrollView, dateText, timeText);
    }
    // getResourceName gives the full package:type/entry name. For example, if titleText is absent,
    // id still equals R.id.titleText and the message ends with id/titleText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
