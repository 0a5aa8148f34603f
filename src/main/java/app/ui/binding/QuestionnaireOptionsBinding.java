/*
 * Binds a LinearLayout-rooted group of five QuestionnaireRadioButton views and exposes each as a
 * final field. Only the three-argument inflate is offered, so callers always state the parent and
 * whether to attach; that method delegates to bind. bind fetches the buttons in a fixed order,
 * which is not the order the fields are declared in. It stops at the first one not found and
 * throws with that view's resource name, so every returned binding holds all five buttons.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.ui.views.QuestionnaireRadioButton;

public final class QuestionnaireOptionsBinding implements ViewBinding {

    /**
     * First button searched in bind; if it is missing, the error names this ID and the other four
     * are never looked up.
     */
    @NonNull
    public final QuestionnaireRadioButton radioEusuallyNo;

    @NonNull
    public final QuestionnaireRadioButton radioEusuallyYes;

    @NonNull
    public final QuestionnaireRadioButton radioThardlyEver;

    /**
     * Returned by getRoot; bind fills it by casting the root it was given.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Fourth lookup in bind, after the three buttons declared above it.
     */
    @NonNull
    public final QuestionnaireRadioButton radioAlways;

    /**
     * Last lookup; reaching it means the other four buttons were all found.
     */
    @NonNull
    public final QuestionnaireRadioButton radioNever;

    /**
     * Arguments arrive in lookup order, and each one is non-null because bind only calls this
     * after every check passes.
     */
    private QuestionnaireOptionsBinding(@NonNull LinearLayout rootView,
                                        @NonNull QuestionnaireRadioButton radioEusuallyNo,
                                        @NonNull QuestionnaireRadioButton radioEusuallyYes,
                                        @NonNull QuestionnaireRadioButton radioThardlyEver,
                                        @NonNull QuestionnaireRadioButton radioAlways,
                                        @NonNull QuestionnaireRadioButton radioNever) {
        this.rootView = rootView;
        this.radioEusuallyNo = radioEusuallyNo;
        this.radioEusuallyYes = radioEusuallyYes;
        this.radioThardlyEver = radioThardlyEver;
        this.radioAlways = radioAlways;
        this.radioNever = radioNever;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static QuestionnaireOptionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so inflate returns the LinearLayout root itself; a non-null parent
        // only contributes layout params.
        View root = inflater.inflate(2131558546, parent, false);
        // Attaching needs a non-null parent, because addView is called on it without a check.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuestionnaireOptionsBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block leads to the single error path, with id holding the button
        // that was not found.
        missingId: {
            QuestionnaireRadioButton radioEusuallyNo;
            id = 2131362704;
            // findChildViewById yields null for an absent ID; a view of the wrong class would
            // instead raise ClassCastException on assignment.
            radioEusuallyNo = ViewBindings.findChildViewById(rootView, id);
            if (radioEusuallyNo == null) {
                break missingId;
            }

            QuestionnaireRadioButton radioEusuallyYes;
            id = 2131362781;
            radioEusuallyYes = ViewBindings.findChildViewById(rootView, id);
            if (radioEusuallyYes == null) {
                break missingId;
            }

            QuestionnaireRadioButton radioThardlyEver;
            id = 2131362929;
            radioThardlyEver = ViewBindings.findChildViewById(rootView, id);
            if (radioThardlyEver == null) {
                break missingId;
            }

            QuestionnaireRadioButton radioAlways;
            id = 2131362967;
            radioAlways = ViewBindings.findChildViewById(rootView, id);
            if (radioAlways == null) {
                break missingId;
            }

            QuestionnaireRadioButton radioNever;
            id = 2131363165;
            radioNever = ViewBindings.findChildViewById(rootView, id);
            if (radioNever == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if the layout root is not a LinearLayout.
            return new QuestionnaireOptionsBinding((LinearLayout) rootView,
                radioEusuallyNo, radioEusuallyYes, radioThardlyEver, radioAlways, radioNever);
        }
        // Uses the last value of id, so for example a missing radioAlways is reported by its own
        // name even though three lookups before it succeeded.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
