/*
 * Binds a ConstraintLayout-rooted layout that holds a BottomNavigationView6Items and two
 * FragmentContainerViews, exposing them as final fields. The inflate overloads inflate the layout
 * resource and delegate to bind, and bind also accepts an already inflated root. bind searches for
 * the three children in order: navigation, then mainFrame, then fragmentContainerView. On the
 * first miss it stops and throws with that ID's resource name, so no partly filled binding is ever
 * returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.ui.views.BottomNavigationView6Items;

public final class NavigationHostBinding implements ViewBinding {

    /**
     * Filled by the first lookup; if it is absent, the two containers are never searched.
     */
    @NonNull
    public final BottomNavigationView6Items navigation;

    /**
     * One of two FragmentContainerViews; it and fragmentContainerView come from different IDs, so
     * they are distinct views.
     */
    @NonNull
    public final FragmentContainerView mainFrame;

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final FragmentContainerView fragmentContainerView;

    /**
     * Private, so callers can only obtain an instance through bind or inflate, after every view
     * has been found.
     */
    private NavigationHostBinding(@NonNull ConstraintLayout rootView,
                                  @NonNull BottomNavigationView6Items navigation,
                                  @NonNull FragmentContainerView mainFrame,
                                  @NonNull FragmentContainerView fragmentContainerView) {
        this.rootView = rootView;
        this.navigation = navigation;
        this.mainFrame = mainFrame;
        this.fragmentContainerView = fragmentContainerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static NavigationHostBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience overload that inflates without a parent and leaves the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static NavigationHostBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the returned view is the layout root that bind expects;
        // attaching, if asked for, happens on the next lines.
        View root = inflater.inflate(2131558439, parent, false);
        // parent must be non-null when attachToParent is true, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NavigationHostBinding bind(@NonNull View rootView) {
        int id;
        // Each failed lookup breaks to the shared error code below, with id still set to the ID
        // that was just tried.
        missingId: {
            BottomNavigationView6Items navigation;
            id = 2131362040;
            // Returns null if no descendant has this ID, and throws ClassCastException if the
            // found view is not a BottomNavigationView6Items.
            navigation = ViewBindings.findChildViewById(rootView, id);
            if (navigation == null) {
                break missingId;
            }

            FragmentContainerView mainFrame;
            id = 2131362346;
            mainFrame = ViewBindings.findChildViewById(rootView, id);
            if (mainFrame == null) {
                break missingId;
            }

            FragmentContainerView fragmentContainerView;
            id = 2131362347;
            fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerView == null) {
                break missingId;
            }

            // The root cast fails with ClassCastException if the view is not a ConstraintLayout.
            return new NavigationHostBinding((ConstraintLayout) rootView, navigation, mainFrame, fragmentContainerView);
        }
        // getResourceName gives a readable package:type/name string for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
