/*
 * Binds a layout with a title, subtitle and footer text, an icon, an edit field, an action button
 * and an optional Guideline. bind resolves six required views by id and throws, naming the first
 * one missing. The guideline is fetched without a check and may be null. inflate creates the root
 * detached, adds it to parent when asked, and delegates to bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class ImageFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton actionButton;

  @NonNull
  public final MaterialTextView footerText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final AppCompatEditText inputText;

  /**
   * Nullable, unlike the other fields: bind stores whatever the guideline lookup returns, so
   * callers must check this for null before use.
   */
  @Nullable
  public final Guideline guideline;

  @NonNull
  public final MaterialTextView subtitleText;

  @NonNull
  public final MaterialTextView titleText;

  private ImageFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton actionButton, @NonNull MaterialTextView footerText,
      @NonNull AppCompatImageView iconImage, @NonNull AppCompatEditText inputText,
      @Nullable Guideline guideline, @NonNull MaterialTextView subtitleText,
      @NonNull MaterialTextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.footerText = footerText;
    this.iconImage = iconImage;
    this.inputText = inputText;
    this.guideline = guideline;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImageFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    View root = inflater.inflate(2131558519, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImageFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = 2131362256;
      MaterialTextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // The guideline is optional, so it is not checked.
      Guideline guideline = ViewBindings.findChildViewById(rootView, 2131362396);

      // The guideline lookup above passes its id directly and leaves id unchanged, so a null
      // guideline can never reach the error path. id is set again here before the icon lookup.
      id = 2131362424;
      AppCompatImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131362463;
      AppCompatEditText inputText = ViewBindings.findChildViewById(rootView, id);
      if (inputText == null) {
        break missingId;
      }

      id = 2131362852;
      MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = 2131362854;
      MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = 2131363048;
      MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The constructor's argument order differs from the lookup order. The guideline is passed
      // through as found, possibly null.
      return new ImageFormBinding((ConstraintLayout) rootView, actionButton, footerText, iconImage,
          inputText, guideline, subtitleText, titleText);
    }
    // id names the first required view that was missing, never the guideline.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
