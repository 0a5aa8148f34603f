/*
 * Turns an inflated ConstraintLayout layout into an object with typed, non-null references to its
 * five required child views, one of which is a ConstraintLayout Group. inflate builds the tree and
 * forwards the root to bind, and bind can also be called on a view inflated elsewhere. References
 * are fixed at construction and never resolved again, so they stay tied to this one view tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

public final class ImageTextGroupBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final MaterialTextView title;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final View divider;

    /**
     * Group is a ConstraintLayout helper whose visibility is applied to the views it references.
     * It is still found by ID like any child, and bind fails if it is absent.
     */
    @NonNull
    public final Group group;

    @NonNull
    public final MaterialTextView subtitle;

    private ImageTextGroupBinding(@NonNull ConstraintLayout root, @NonNull MaterialTextView title,
            @NonNull AppCompatImageView icon, @NonNull View divider, @NonNull Group group,
            @NonNull MaterialTextView subtitle) {
        this.root = root;
        this.title = title;
        this.icon = icon;
        this.divider = divider;
        this.group = group;
        this.subtitle = subtitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageTextGroupBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only provides layout params during inflation. Attaching happens separately,
        // and only when requested, in which case the parent must not be null.
        View root = inflater.inflate(2131558588, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTextGroupBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        missingId: {
            // Lookups run in a fixed order, so when several children are missing the exception
            // names only the earliest in this sequence, starting with the title.
            id = 2131361942;
            MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = 2131362088;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131362209;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = 2131362371;
            Group group = ViewBindings.findChildViewById(rootView, id);
            if (group == null) {
                break missingId;
            }

            id = 2131362778;
            MaterialTextView subtitle = ViewBindings.findChildViewById(rootView, id);
            if (subtitle == null) {
                break missingId;
            }

            return new ImageTextGroupBinding((ConstraintLayout) rootView, title, icon, divider,
                    group, subtitle);
        }
        // getResourceName turns the numeric ID into its full resource name for the message. It
        // throws Resources.NotFoundException if these resources do not know the ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
