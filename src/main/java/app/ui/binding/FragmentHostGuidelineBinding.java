/*
 * Gives typed access to a fragment container and a guideline inside a ConstraintLayout root.
 * Callers either inflate the layout through one of the two inflate overloads, which both finish in
 * bind, or call bind on a view they already have. bind fails with NullPointerException naming the
 * first child it did not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Typed ViewBinding for a layout with a fragment container and a guideline.
 */
public final class FragmentHostGuidelineBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    public final Guideline guideline;

    private FragmentHostGuidelineBinding(@NonNull ConstraintLayout rootView,
            @NonNull FragmentContainerView fragmentContainer, @NonNull Guideline guideline) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.guideline = guideline;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHostGuidelineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHostGuidelineBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here even when attachToParent is true, so the view is added by addView
        // only after inflation. A null parent with attachToParent true throws NullPointerException
        // there.
        View root = inflater.inflate(2131558445, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHostGuidelineBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // The container id is checked before the guideline id, so if both are absent the message
        // names the container.
        missingId: {
            id = 2131362346;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = 2131362413;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            // Cast after both lookups succeed; a root that is not a ConstraintLayout throws
            // ClassCastException.
            return new FragmentHostGuidelineBinding((ConstraintLayout) rootView, fragmentContainer, guideline);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
