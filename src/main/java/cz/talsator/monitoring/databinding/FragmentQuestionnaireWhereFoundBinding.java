/*
 * Binds the fragment_questionnaire_where_found layout: a LinearLayout root holding five
 * QuestionnaireRadioButton views, exposed as other, recommendation, social, stores and website.
 * inflate creates the tree and delegates to bind, which finds each button by id and throws if any
 * is absent, so a built instance always has all five.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.QuestionnaireRadioButton;

public final class FragmentQuestionnaireWhereFoundBinding implements ViewBinding {

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final QuestionnaireRadioButton other;

  @NonNull
  public final QuestionnaireRadioButton recommendation;

  @NonNull
  public final QuestionnaireRadioButton social;

  @NonNull
  public final QuestionnaireRadioButton stores;

  @NonNull
  public final QuestionnaireRadioButton website;

  /**
   * Reached only from bind, after all five lookups have succeeded.
   */
  private FragmentQuestionnaireWhereFoundBinding(@NonNull LinearLayout rootView,
      @NonNull QuestionnaireRadioButton other, @NonNull QuestionnaireRadioButton recommendation,
      @NonNull QuestionnaireRadioButton social, @NonNull QuestionnaireRadioButton stores,
      @NonNull QuestionnaireRadioButton website) {
    this.rootView = rootView;
    this.other = other;
    this.recommendation = recommendation;
    this.social = social;
    this.stores = stores;
    this.website = website;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQuestionnaireWhereFoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater derive the root's layout params
    // from parent, while the returned view stays the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_questionnaire_where_found, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQuestionnaireWhereFoundBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in field order and the first null breaks out with id still set to that view; for
    // example, a layout lacking both stores and website reports only stores.
    missingId: {
      id = R.id.other;
      QuestionnaireRadioButton other = ViewBindings.findChildViewById(rootView, id);
      if (other == null) {
        break missingId;
      }

      id = R.id.recommendation;
      QuestionnaireRadioButton recommendation = ViewBindings.findChildViewById(rootView, id);
      if (recommendation == null) {
        break missingId;
      }

      id = R.id.social;
      QuestionnaireRadioButton social = ViewBindings.findChildViewById(rootView, id);
      if (social == null) {
        break missingId;
      }

      id = R.id.stores;
      QuestionnaireRadioButton stores = ViewBindings.findChildViewById(rootView, id);
      if (stores == null) {
        break missingId;
      }

      id = R.id.website;
      QuestionnaireRadioButton website = ViewBindings.findChildViewById(rootView, id);
      if (website == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so the layout's top element must be one.
      return new FragmentQuestionnaireWhereFoundBinding((LinearLayout) rootView, other,
          recommendation, social, stores, website);
    }
    // Turns the failed id into its resource name for the message; the error surfaces as a
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
