/*
 * Binds a retention screen in a ConstraintLayout root: two retention banner views, an icon, a
 * divider, a title, a subtitle, an underlined button and three guidelines. inflate builds and
 * optionally attaches the layout before calling bind. bind requires nine children and fails on the
 * first absent one. The center guideline alone is optional and may be null in the returned
 * binding, so callers must null-check it.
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

import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.UnderlinedTextButton;
import cz.talsator.monitoring.ui.views.retention.RetentionBannerView;

public final class RetentionBannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View divider;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final RetentionBannerView bannerTop;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final Guideline guidelineEnd;

  /**
   * The only nullable field: bind stores whatever the lookup returned, including null, and never
   * fails because of it.
   */
  @Nullable
  public final Guideline guidelineCenter;

  @NonNull
  public final UnderlinedTextButton button;

  @NonNull
  public final MaterialTextView title;

  @NonNull
  public final RetentionBannerView bannerBottom;

  @NonNull
  public final MaterialTextView subtitle;

  private RetentionBannerBinding(@NonNull ConstraintLayout root, @NonNull View divider,
      @NonNull AppCompatImageView icon, @NonNull RetentionBannerView bannerTop,
      @NonNull Guideline guidelineStart, @NonNull Guideline guidelineEnd,
      @Nullable Guideline guidelineCenter, @NonNull UnderlinedTextButton button,
      @NonNull MaterialTextView title, @NonNull RetentionBannerView bannerBottom,
      @NonNull MaterialTextView subtitle) {
    this.root = root;
    this.divider = divider;
    this.icon = icon;
    this.bannerTop = bannerTop;
    this.guidelineStart = guidelineStart;
    this.guidelineEnd = guidelineEnd;
    this.guidelineCenter = guidelineCenter;
    this.button = button;
    this.title = title;
    this.bannerBottom = bannerBottom;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static RetentionBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False makes inflate return the inflated root for bind. With attachToParent true, a null
    // parent makes addView throw.
    View root = inflater.inflate(2131558551, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RetentionBannerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // id tracks the required lookup in progress so the error below names it.
    missingId: {
      id = 2131361995;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = 2131362084;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = 2131362330;
      RetentionBannerView bannerTop = ViewBindings.findChildViewById(rootView, id);
      if (bannerTop == null) {
        break missingId;
      }

      id = 2131362414;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = 2131362415;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      // Present only in some layout variants.
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, 2131362416);

      // The optional center guideline is fetched just above without touching id, so a missing
      // center never reaches the error path. id still names the end guideline until this
      // assignment.
      id = 2131362549;
      UnderlinedTextButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = 2131362588;
      MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = 2131362878;
      RetentionBannerView bannerBottom = ViewBindings.findChildViewById(rootView, id);
      if (bannerBottom == null) {
        break missingId;
      }

      id = 2131363048;
      MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; otherwise this cast throws ClassCastException instead
      // of the missing-view error.
      return new RetentionBannerBinding((ConstraintLayout) rootView, divider, icon, bannerTop,
          guidelineStart, guidelineEnd, guidelineCenter, button, title, bannerBottom, subtitle);
    }
    // Only required lookups can land here; for example, if the title is missing after all earlier
    // views were found, the message carries the name of 2131362588.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
