/*
 * Binds a layout whose root is a ScrollView holding one TextView, exposed as textMessage. The
 * inflate overloads inflate the layout resource and pass its root to bind. bind performs the
 * single lookup and either builds the object or throws, naming the missing view's resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollMessageBinding implements ViewBinding {

    @NonNull
    public final TextView textMessage;

    /**
     * Returned by getRoot as a ScrollView; bind fills it by casting the root.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Private, so instances come only from bind after the text view has been found.
     */
    private ScrollMessageBinding(@NonNull ScrollView rootView,
                               @NonNull TextView textMessage) {
        this.rootView = rootView;
        this.textMessage = textMessage;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ScrollMessageBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, leaving the root detached and without container layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScrollMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot false makes inflate return the ScrollView root itself, which is what bind
        // needs.
        View root = inflater.inflate(2131558438, parent, false);
        // Requires a non-null parent when attaching, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScrollMessageBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            TextView textMessage;
            id = 2131363020;
            // Null here means no child carries this ID; a non-TextView would fail the cast
            // instead.
            textMessage = ViewBindings.findChildViewById(rootView, id);
            if (textMessage == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout root is not a ScrollView.
            return new ScrollMessageBinding((ScrollView) rootView, textMessage);
        }
        // The only ID that can be reported here is the text view's, since it is the sole lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
