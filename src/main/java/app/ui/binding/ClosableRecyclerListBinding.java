/*
 * Inflates or wraps a ConstraintLayout-rooted layout and exposes six of its children as typed,
 * non-null fields. Both inflate overloads end in bind, which finds each child by id in a fixed
 * order and throws if one is absent. The root is then cast to ConstraintLayout, so getRoot can
 * return that type.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.divider.MaterialDivider;
import com.google.android.material.textview.MaterialTextView;

/**
 * Typed ViewBinding for a layout with a list, an icon, a divider and an action button.
 */
public final class ClosableRecyclerListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final MaterialDivider divider;

    /**
     * Uses the same id and class as the guideline in PairOptionsBinding.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final MaterialTextView subtitle;

    private ClosableRecyclerListBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView icon, @NonNull RecyclerView recyclerView,
            @NonNull MaterialDivider divider, @NonNull Guideline guideline,
            @NonNull MaterialButton actionButton, @NonNull MaterialTextView subtitle) {
        this.rootView = rootView;
        this.icon = icon;
        this.recyclerView = recyclerView;
        this.divider = divider;
        this.guideline = guideline;
        this.actionButton = actionButton;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent and is left
     * detached.
     */
    @NonNull
    public static ClosableRecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ClosableRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here, so the parent only supplies layout params; attaching, if
        // asked for, is done by addView just below. When attachToParent is true, parent must not
        // be null, or addView throws NullPointerException.
        View root = inflater.inflate(2131558446, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ClosableRecyclerListBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // The id is stored before each lookup, so a break leaves id at the first absent child. For
        // example, with the icon and list present but no divider, id ends at the divider's id.
        missingId: {
            id = 2131362122;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131362188;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = 2131362209;
            MaterialDivider divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = 2131362396;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = 2131362953;
            MaterialButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = 2131363048;
            MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            // The cast runs only after all six children are found, so a missing child is reported
            // before a root of another type fails with ClassCastException.
            return new ClosableRecyclerListBinding((ConstraintLayout) rootView, icon, recyclerView, divider,
                    guideline, actionButton, subtitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
