/*
 * Binds the fragment_subscription_main layout to a holder that exposes its ConstraintLayout root
 * and its only required child, a FragmentContainerView. Either inflate overload creates the layout
 * and calls bind. bind throws a NullPointerException naming R.id.fragment_container if that view
 * is missing.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.gartelix.lois.R;

/**
 * A view binding class for the fragment_subscription_main.xml layout file.
 */
public final class FragmentSubscriptionMainBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final FragmentContainerView fragmentContainer;

    private FragmentSubscriptionMainBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull FragmentContainerView fragmentContainer) {
        this.rootLayout = rootLayout;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    /**
     * Shortcut that inflates with no parent and no attaching, so the caller must add getRoot() to
     * a view hierarchy itself.
     */
    @NonNull
    public static FragmentSubscriptionMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentSubscriptionMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // With a null parent, as the one-argument overload passes, the inflater has no parent from
        // which to build the root's layout params.
        View root = inflater.inflate(R.layout.fragment_subscription_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubscriptionMainBinding bind(@NonNull View rootView) {
        // Stays set to R.id.fragment_container if the single lookup fails, so the message always
        // names that view.
        int id;
        missingId: {
            id = R.id.fragment_container;
            FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout; binding a view with another root type throws a
            // ClassCastException.
            return new FragmentSubscriptionMainBinding((ConstraintLayout) rootView,
                    fragmentContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
