/*
 * Binds a scrolling screen whose ConstraintLayout root holds a ScrollView, a content LinearLayout
 * and two included sections, each wrapped in its own nested binding. bind first checks the plain
 * children. Then, for each section, it finds the section's root view and hands it to that
 * section's own bind. The returned binding therefore exposes the sections as nested binding
 * objects rather than raw views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Typed as a nested binding, so callers reach the section's views through it rather than through
   * this class.
   */
  @NonNull
  public final CameraControlsBinding topSection;

  @NonNull
  public final RecordingScreenBinding bottomSection;

  private ScrollFormBinding(@NonNull ConstraintLayout root, @NonNull LinearLayout contentLayout,
      @NonNull ScrollView scrollView, @NonNull CameraControlsBinding topSection,
      @NonNull RecordingScreenBinding bottomSection) {
    this.root = root;
    this.contentLayout = contentLayout;
    this.scrollView = scrollView;
    this.topSection = topSection;
    this.bottomSection = bottomSection;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScrollFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558440, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScrollFormBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = 2131362149;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = 2131362861;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = 2131362917;
      // Fetched as a plain View because only its existence is checked here; the nested bind does
      // the typing.
      View topSection = ViewBindings.findChildViewById(rootView, id);
      if (topSection == null) {
        break missingId;
      }
      // Runs before the bottom section is looked up, so anything the nested bind throws leaves
      // this method at once and the bottom section is never checked.
      CameraControlsBinding binding_topSection = CameraControlsBinding.bind(topSection);

      id = 2131362918;
      View bottomSection = ViewBindings.findChildViewById(rootView, id);
      if (bottomSection == null) {
        break missingId;
      }
      RecordingScreenBinding binding_bottomSection = RecordingScreenBinding.bind(bottomSection);

      // The nested bindings are built from the section views, not from rootView, so their roots
      // are those sections.
      return new ScrollFormBinding((ConstraintLayout) rootView, contentLayout, scrollView,
          binding_topSection, binding_bottomSection);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
