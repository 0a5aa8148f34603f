/*
 * Binds the fragment_pair_my_camera_survey layout, a ConstraintLayout holding an icon, a title, a
 * message, a further text line and a MaterialButton. inflate turns the layout resource into a view
 * tree and passes its root to bind. bind finds each child by id in a fixed order and either
 * returns a binding whose fields never change or throws naming the first id it could not find.
 * Views are used through the public fields, and getRoot returns the top layout.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

/**
 * ViewBinding implementation of layout fragment_pair_my_camera_survey
 */
public final class FragmentPairMyCameraSurveyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootLayout;

  @NonNull
  public final MaterialTextView comingSoonMessage;

  @NonNull
  public final MaterialTextView comingSoonTitle;

  @NonNull
  public final MaterialButton fillQuestionnaire;

  @NonNull
  public final MaterialTextView helpUsSetPriorities;

  /**
   * Bound from ic_coming_soon, the only field here whose id does not follow its own name.
   */
  @NonNull
  public final AppCompatImageView comingSoonIcon;

  private FragmentPairMyCameraSurveyBinding(@NonNull ConstraintLayout rootLayout,
      @NonNull MaterialTextView comingSoonMessage, @NonNull MaterialTextView comingSoonTitle,
      @NonNull MaterialButton fillQuestionnaire, @NonNull MaterialTextView helpUsSetPriorities,
      @NonNull AppCompatImageView comingSoonIcon) {
    this.rootLayout = rootLayout;
    this.comingSoonMessage = comingSoonMessage;
    this.comingSoonTitle = comingSoonTitle;
    this.fillQuestionnaire = fillQuestionnaire;
    this.helpUsSetPriorities = helpUsSetPriorities;
    this.comingSoonIcon = comingSoonIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static FragmentPairMyCameraSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the call returns the layout's own root with layout params derived
    // from parent. The manual addView then attaches it, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pair_my_camera_survey, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPairMyCameraSurveyBinding bind(@NonNull View rootView) {
    // Looks up each child view; the first one missing is reported by its resource name.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed;
    // with coming_soon_title present but fill_questionnaire absent, the exception names
    // fill_questionnaire.
    missingId: {
      id = R.id.coming_soon_message;
      MaterialTextView comingSoonMessage = ViewBindings.findChildViewById(rootView, id);
      if (comingSoonMessage == null) {
        break missingId;
      }

      id = R.id.coming_soon_title;
      MaterialTextView comingSoonTitle = ViewBindings.findChildViewById(rootView, id);
      if (comingSoonTitle == null) {
        break missingId;
      }

      id = R.id.fill_questionnaire;
      MaterialButton fillQuestionnaire = ViewBindings.findChildViewById(rootView, id);
      if (fillQuestionnaire == null) {
        break missingId;
      }

      id = R.id.help_us_set_priorities;
      MaterialTextView helpUsSetPriorities = ViewBindings.findChildViewById(rootView, id);
      if (helpUsSetPriorities == null) {
        break missingId;
      }

      id = R.id.ic_coming_soon;
      AppCompatImageView comingSoonIcon = ViewBindings.findChildViewById(rootView, id);
      if (comingSoonIcon == null) {
        break missingId;
      }

      return new FragmentPairMyCameraSurveyBinding((ConstraintLayout) rootView, comingSoonMessage,
          comingSoonTitle, fillQuestionnaire, helpUsSetPriorities, comingSoonIcon);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
