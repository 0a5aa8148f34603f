/*
 * Wraps an inflated row whose root is a LinearLayout holding an image view and a text view, and
 * gives typed, non-null access to both. Callers either inflate the layout, which hands the new
 * root to bind, or pass an existing view straight to bind. Either way, bind resolves the two
 * children once and stores them in final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconTextRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    @NonNull
    public final AppCompatImageView icon;

    @NonNull
    public final TextView text;

    private IconTextRowBinding(@NonNull LinearLayout root,
            @NonNull AppCompatImageView icon, @NonNull TextView text) {
        this.root = root;
        this.icon = icon;
        this.text = text;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static IconTextRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false so the inflater can build the root's
        // layout params from it, and attaching is then done by hand below. When attachToParent is
        // true, the parent must not be null, because addView is called on it.
        View root = inflater.inflate(2131558753, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static IconTextRowBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        missingId: {
            id = 2131362958;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = 2131363020;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The unchecked cast needs the root to be a LinearLayout; any other root type throws
            // ClassCastException here, even after both children were found.
            return new IconTextRowBinding((LinearLayout) rootView, icon, text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
