/*
 * Binds the fragment_questionnaire_app_target layout, a ScrollView whose content holds six
 * SelectableImageRadioButton choices. inflate builds the view tree from the layout resource and
 * hands its root to bind. bind looks up each option by id in a fixed order and returns a binding
 * with one final field per option, or throws naming the first option not found. getRoot returns
 * the ScrollView so a host can place the whole form.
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
 * ViewBinding implementation of layout fragment_questionnaire_app_target
 */
public final class FragmentQuestionnaireAppTargetBinding implements ViewBinding {
  /**
   * The ScrollView is the inflated root itself, reached by a cast in bind rather than by an id
   * lookup.
   */
  @NonNull
  private final ScrollView rootScrollView;

  /**
   * The six options bind to the ids business, children, elderly, home, newborn and pets. This
   * binding only holds the references and does not link the options to each other.
   */
  @NonNull
  public final SelectableImageRadioButton businessOption;

  @NonNull
  public final SelectableImageRadioButton childrenOption;

  @NonNull
  public final SelectableImageRadioButton elderlyOption;

  @NonNull
  public final SelectableImageRadioButton homeOption;

  @NonNull
  public final SelectableImageRadioButton newbornOption;

  @NonNull
  public final SelectableImageRadioButton petsOption;

  private FragmentQuestionnaireAppTargetBinding(@NonNull ScrollView rootScrollView,
      @NonNull SelectableImageRadioButton businessOption,
      @NonNull SelectableImageRadioButton childrenOption,
      @NonNull SelectableImageRadioButton elderlyOption,
      @NonNull SelectableImageRadioButton homeOption,
      @NonNull SelectableImageRadioButton newbornOption,
      @NonNull SelectableImageRadioButton petsOption) {
    this.rootScrollView = rootScrollView;
    this.businessOption = businessOption;
    this.childrenOption = childrenOption;
    this.elderlyOption = elderlyOption;
    this.homeOption = homeOption;
    this.newbornOption = newbornOption;
    this.petsOption = petsOption;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootScrollView;
  }

  @NonNull
  public static FragmentQuestionnaireAppTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the call return the layout's root with params from parent.
    // Attaching is done after the call, and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_questionnaire_app_target, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireAppTargetBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first one missing is reported by its resource name.
    int id;
    // If business and children are found but elderly is missing, the break leaves id at
    // R.id.elderly, and home, newborn and pets are never looked up.
    missingId: {
      id = R.id.business;
      SelectableImageRadioButton businessOption = ViewBindings.findChildViewById(rootView, id);
      if (businessOption == null) {
        break missingId;
      }

      id = R.id.children;
      SelectableImageRadioButton childrenOption = ViewBindings.findChildViewById(rootView, id);
      if (childrenOption == null) {
        break missingId;
      }

      id = R.id.elderly;
      SelectableImageRadioButton elderlyOption = ViewBindings.findChildViewById(rootView, id);
      if (elderlyOption == null) {
        break missingId;
      }

      id = R.id.home;
      SelectableImageRadioButton homeOption = ViewBindings.findChildViewById(rootView, id);
      if (homeOption == null) {
        break missingId;
      }

      id = R.id.newborn;
      SelectableImageRadioButton newbornOption = ViewBindings.findChildViewById(rootView, id);
      if (newbornOption == null) {
        break missingId;
      }

      id = R.id.pets;
      SelectableImageRadioButton petsOption = ViewBindings.findChildViewById(rootView, id);
      if (petsOption == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root view is not a ScrollView.
      return new FragmentQuestionnaireAppTargetBinding((ScrollView) rootView, businessOption,
          childrenOption, elderlyOption, homeOption, newbornOption, petsOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
