/*
 * Exposes typed views of a ConstraintLayout row: three required children found by ID, plus a
 * content field that refers to the root itself. inflate produces the tree and passes it to bind.
 * bind either returns a complete binding or throws, naming the first child it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ImageTextItemBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final View divider;

    @NonNull
    public final AppCompatImageView icon;

    /**
     * Refers to the same object that getRoot returns, not a separate child, so changes made
     * through either reference affect the same view.
     */
    @NonNull
    public final ConstraintLayout content;

    @NonNull
    public final TextView text;

    private ImageTextItemBinding(@NonNull ConstraintLayout root, @NonNull View divider,
            @NonNull AppCompatImageView icon, @NonNull ConstraintLayout content,
            @NonNull TextView text) {
        this.root = root;
        this.divider = divider;
        this.icon = icon;
        this.content = content;
        this.text = text;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageTextItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets the parent supply layout params without being
        // changed. addView follows only when attachToParent is true, which then needs a non-null
        // parent.
        View root = inflater.inflate(2131558754, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTextItemBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        missingId: {
            id = 2131361993;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = 2131362433;
            AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            // The root layout itself also serves as the content container.
            ConstraintLayout content = (ConstraintLayout) rootView;

            // The root cast for content runs before this lookup. As a result, a root of the wrong
            // type throws ClassCastException before a missing text view could be reported.
            id = 2131363020;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The root appears twice in this call, once as root and once as content, so both
            // fields share one instance.
            return new ImageTextItemBinding((ConstraintLayout) rootView, divider, icon, content,
                    text);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
