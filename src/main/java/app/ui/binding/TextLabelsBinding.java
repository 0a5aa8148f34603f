/*
 * Binds a ConstraintLayout-rooted layout of four MaterialTextViews, two Barriers and one generic
 * View. There are no inflate methods, so callers must inflate the layout themselves and pass the
 * root to bind. bind searches for the seven children in a fixed order: the text views, then the
 * barriers, then the view. It throws on the first one missing, so a returned binding always has
 * all seven.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class TextLabelsBinding implements ViewBinding {

    /**
     * Fifth lookup in bind; if it is missing, the error names it and barrier2 and view are not
     * searched.
     */
    @NonNull
    public final Barrier barrier1;

    @NonNull
    public final Barrier barrier2;

    @NonNull
    public final MaterialTextView step1;

    /**
     * Returned by getRoot; bind fills it by casting the root it receives.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialTextView step2;

    @NonNull
    public final MaterialTextView step3;

    @NonNull
    public final MaterialTextView step4;

    /**
     * Typed as plain View, so the lookup accepts any view class with this ID and can fail only
     * when the ID is absent.
     */
    @NonNull
    public final View view;

    /**
     * Arguments arrive in lookup order, and all of them are non-null because bind builds the
     * object only after every check passes.
     */
    private TextLabelsBinding(@NonNull ConstraintLayout rootView,
                              @NonNull MaterialTextView step1,
                              @NonNull MaterialTextView step2,
                              @NonNull MaterialTextView step3,
                              @NonNull MaterialTextView step4,
                              @NonNull Barrier barrier1,
                              @NonNull Barrier barrier2,
                              @NonNull View view) {
        this.rootView = rootView;
        this.step1 = step1;
        this.step2 = step2;
        this.step3 = step3;
        this.step4 = step4;
        this.barrier1 = barrier1;
        this.barrier2 = barrier2;
        this.view = view;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Sole entry point; callers must supply a root already inflated from the matching layout.
     */
    @NonNull
    public static TextLabelsBinding bind(@NonNull View rootView) {
        int id;
        // Every failed lookup breaks to the shared error code, with id left at the ID that was
        // just tried.
        missingId: {
            MaterialTextView step1;
            id = 2131361848;
            // findChildViewById returns null for an absent ID; a non-MaterialTextView match fails
            // the cast with ClassCastException.
            step1 = ViewBindings.findChildViewById(rootView, id);
            if (step1 == null) {
                break missingId;
            }

            MaterialTextView step2;
            id = 2131362003;
            step2 = ViewBindings.findChildViewById(rootView, id);
            if (step2 == null) {
                break missingId;
            }

            MaterialTextView step3;
            id = 2131362005;
            step3 = ViewBindings.findChildViewById(rootView, id);
            if (step3 == null) {
                break missingId;
            }

            MaterialTextView step4;
            id = 2131362006;
            step4 = ViewBindings.findChildViewById(rootView, id);
            if (step4 == null) {
                break missingId;
            }

            Barrier barrier1;
            id = 2131362015;
            // Barrier lookups follow the same null check as the text views, so a missing barrier
            // stops bind too.
            barrier1 = ViewBindings.findChildViewById(rootView, id);
            if (barrier1 == null) {
                break missingId;
            }

            Barrier barrier2;
            id = 2131362016;
            barrier2 = ViewBindings.findChildViewById(rootView, id);
            if (barrier2 == null) {
                break missingId;
            }

            View view;
            id = 2131362209;
            view = ViewBindings.findChildViewById(rootView, id);
            if (view == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if the view is not a ConstraintLayout.
            return new TextLabelsBinding((ConstraintLayout) rootView,
                step1, step2, step3, step4, barrier1, barrier2, view);
        }
        // For example, if step3 is absent, id holds step3's ID when the block is left, and only
        // step3 is named.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
