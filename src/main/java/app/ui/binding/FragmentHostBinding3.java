/*
 * Wraps a layout whose root is itself a FragmentContainerView, so bind performs no child lookups.
 * It casts the root and stores that one view as both the root and the fragmentContainer field. The
 * inflate overloads inflate the layout unattached, optionally add it to the parent, and hand it to
 * bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentHostBinding3 implements ViewBinding {

    /**
     * Same object as rootView; it is kept as a public field so callers can reach the container
     * without calling getRoot.
     */
    @NonNull
    public final FragmentContainerView fragmentContainer;

    @NonNull
    private final FragmentContainerView rootView;

    /**
     * bind passes the same view for both arguments.
     */
    private FragmentHostBinding3(@NonNull FragmentContainerView rootView,
                                 @NonNull FragmentContainerView fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public FragmentContainerView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentHostBinding3 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentHostBinding3 inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, inflate returns the layout root itself, which bind then casts;
        // a parent only lends layout params here.
        View root = inflater.inflate(2131558437, parent, false);
        // Attaching requires a non-null parent, or addView throws a NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentHostBinding3 bind(@NonNull View rootView) {
        // Needed because casting null succeeds in Java, so without this check a null root would
        // produce a binding full of nulls.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the root is any other view type; there is no missing-ID
        // path because nothing is searched for.
        FragmentContainerView fragmentContainer = (FragmentContainerView) rootView;

        return new FragmentHostBinding3((FragmentContainerView) rootView, fragmentContainer);
    }
}
