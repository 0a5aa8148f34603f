/*
 * Binds a loading overlay made of a FrameLayout named loading, a text label and a ProgressBar, all
 * found under the given root. bind checks the three ids in order and throws naming the first
 * missing one; the object keeps no state besides the references.
 */
package cz.talsator.monitoring.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

public final class MergeLoadingBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Found by id beneath the root rather than being the root itself, so rootView and loading are
   * different objects.
   */
  @NonNull
  public final FrameLayout loading;

  @NonNull
  public final MaterialTextView loadingText;

  @NonNull
  public final ProgressBar progress;

  private MergeLoadingBinding(@NonNull View rootView, @NonNull FrameLayout loading,
      @NonNull MaterialTextView loadingText, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.loading = loading;
    this.loadingText = loadingText;
    this.progress = progress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MergeLoadingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loading;
      FrameLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.loading_text;
      MaterialTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Reached only when all three lookups returned non-null, so the constructor never receives
      // null.
      return new MergeLoadingBinding(rootView, loading, loadingText, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
