/*
 * Binds the fragment_consumer layout: two hint texts, an icon, a code input field, a scan button
 * and a title, plus an optional guideline. inflate inflates without attaching, optionally adds the
 * root to the parent, and hands it to bind, which looks up each child by ID. All children but
 * guideline_50 are required, and a missing one makes bind throw with its ID. The guideline is
 * stored as null when absent.
 */
package cz.talsator.monitoring.databinding;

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

import cz.gartelix.lois.R;

public final class FragmentConsumerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialTextView enterHintText;

  /**
   * Callers must check this against null before use.
   */
  @Nullable
  public final Guideline guideline50;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatEditText inputCode;

  @NonNull
  public final MaterialTextView scanHintText;

  @NonNull
  public final MaterialButton scanQrCode;

  @NonNull
  public final MaterialTextView title;

  private FragmentConsumerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialTextView enterHintText, @Nullable Guideline guideline50,
      @NonNull AppCompatImageView icon, @NonNull AppCompatEditText inputCode,
      @NonNull MaterialTextView scanHintText, @NonNull MaterialButton scanQrCode,
      @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.enterHintText = enterHintText;
    this.guideline50 = guideline50;
    this.icon = icon;
    this.inputCode = inputCode;
    this.scanHintText = scanHintText;
    this.scanQrCode = scanQrCode;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConsumerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Getting the root rather than the parent back depends on attachToRoot being false; attaching
    // is left to the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_consumer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConsumerBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    // The guideline exists only in some layout variants and may be null.
    int id;
    missingId: {
      id = R.id.enter_hint_text;
      MaterialTextView enterHintText = ViewBindings.findChildViewById(rootView, id);
      if (enterHintText == null) {
        break missingId;
      }

      // id is set here though no check follows; the next statement overwrites it before any break,
      // so a later failure still names its own view.
      id = R.id.guideline_50;
      Guideline guideline50 = ViewBindings.findChildViewById(rootView, id);

      // Required checks resume here; a missing icon breaks out with id set to the icon ID.
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.input_code;
      AppCompatEditText inputCode = ViewBindings.findChildViewById(rootView, id);
      if (inputCode == null) {
        break missingId;
      }

      id = R.id.scan_hint_text;
      MaterialTextView scanHintText = ViewBindings.findChildViewById(rootView, id);
      if (scanHintText == null) {
        break missingId;
      }

      id = R.id.scan_qr_code;
      MaterialButton scanQrCode = ViewBindings.findChildViewById(rootView, id);
      if (scanQrCode == null) {
        break missingId;
      }

      id = R.id.title;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // guideline50 may be null here; the other six views are guaranteed by the checks above, and
      // the root must be a ConstraintLayout or the cast throws.
      return new FragmentConsumerBinding((ConstraintLayout) rootView, enterHintText, guideline50,
          icon, inputCode, scanHintText, scanQrCode, title);
    }
    // With scan_qr_code absent, for instance, id holds that ID and the message ends with the entry
    // name scan_qr_code.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
