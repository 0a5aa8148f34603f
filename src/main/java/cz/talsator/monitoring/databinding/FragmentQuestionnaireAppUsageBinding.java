/*
 * Binds the fragment_questionnaire_app_usage layout, a ScrollView root holding two
 * SelectableImageRadioButton choices. inflate creates the tree from the layout resource and passes
 * it to bind. bind resolves both options by id and returns a binding with final references, or
 * throws naming whichever id it failed to find first.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.SelectableImageRadioButton;

/**
 * ViewBinding implementation of layout fragment_questionnaire_app_usage
 */
public final class FragmentQuestionnaireAppUsageBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootScrollView;

  /**
   * Bound from mobile_camera; mobileMobileOption comes from mobile_mobile.
   */
  @NonNull
  public final SelectableImageRadioButton mobileCameraOption;

  @NonNull
  public final SelectableImageRadioButton mobileMobileOption;

  private FragmentQuestionnaireAppUsageBinding(@NonNull ScrollView rootScrollView,
      @NonNull SelectableImageRadioButton mobileCameraOption,
      @NonNull SelectableImageRadioButton mobileMobileOption) {
    this.rootScrollView = rootScrollView;
    this.mobileCameraOption = mobileCameraOption;
    this.mobileMobileOption = mobileMobileOption;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScrollView;
  }

  @NonNull
  public static FragmentQuestionnaireAppUsageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the layout's root; attaching is done afterwards,
    // and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_questionnaire_app_usage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireAppUsageBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first one missing is reported by its resource name.
    int id;
    // mobile_camera is tried first, so if both are absent the message names it and mobile_mobile
    // is never looked up.
    missingId: {
      id = R.id.mobile_camera;
      SelectableImageRadioButton mobileCameraOption = ViewBindings.findChildViewById(rootView, id);
      if (mobileCameraOption == null) {
        break missingId;
      }

      id = R.id.mobile_mobile;
      SelectableImageRadioButton mobileMobileOption = ViewBindings.findChildViewById(rootView, id);
      if (mobileMobileOption == null) {
        break missingId;
      }

      // The cast requires a ScrollView root and throws ClassCastException otherwise.
      return new FragmentQuestionnaireAppUsageBinding((ScrollView) rootView, mobileCameraOption,
          mobileMobileOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
