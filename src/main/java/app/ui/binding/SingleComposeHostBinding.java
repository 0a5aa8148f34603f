/*
 * Binds a ConstraintLayout-rooted layout that hosts a single ComposeView, exposed as composeView.
 * Both inflate overloads inflate the layout resource and then call bind, which can also be used on
 * an existing root. bind either finds the ComposeView and returns the binding, or throws with that
 * view's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SingleComposeHostBinding implements ViewBinding {

    /**
     * Private and reachable through getRoot, which returns it typed as ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Found by the only lookup bind makes, so it is never null in a constructed binding.
     */
    @NonNull
    public final ComposeView composeView;

    /**
     * Private, so every instance passes through bind's null check first.
     */
    private SingleComposeHostBinding(@NonNull ConstraintLayout rootView,
                                @NonNull ComposeView composeView) {
        this.rootView = rootView;
        this.composeView = composeView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SingleComposeHostBinding inflate(@NonNull LayoutInflater inflater) {
        // Parentless overload: the root is neither attached nor given parent layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SingleComposeHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the returned view is the layout root; when a parent is given it
        // still supplies layout params.
        View root = inflater.inflate(2131558609, parent, false);
        // parent must not be null when attachToParent is true, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SingleComposeHostBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            ComposeView composeView;
            id = 2131362148;
            // Returns null when no descendant has this ID; a view of another type would raise
            // ClassCastException.
            composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new SingleComposeHostBinding((ConstraintLayout) rootView, composeView);
        }
        // id can only be the ComposeView's ID here, so the message always names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
