/*
 * Gives typed access to a ConstraintLayout-rooted layout that must contain a Barrier, a
 * ComposeView and an AppCompatImageButton. Both inflate overloads inflate the layout resource and
 * then pass its root to bind, and bind can also be called directly on an existing root. bind looks
 * the three children up in a fixed order. It builds the object only when every lookup succeeds,
 * and otherwise throws with the resource name of the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ComposeButtonBarBinding implements ViewBinding {

    /**
     * Found by the first lookup in bind, so a layout missing it fails before the other two views
     * are searched.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final ComposeView composeView;

    /**
     * Kept private and exposed only through getRoot, which returns it as a ConstraintLayout rather
     * than a plain View.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageButton imageButton;

    /**
     * Private, so every instance comes from bind, which has already checked that none of the views
     * is null.
     */
    private ComposeButtonBarBinding(@NonNull ConstraintLayout rootView,
                                    @NonNull Barrier barrier,
                                    @NonNull ComposeView composeView,
                                    @NonNull AppCompatImageButton imageButton) {
        this.rootView = rootView;
        this.barrier = barrier;
        this.composeView = composeView;
        this.imageButton = imageButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ComposeButtonBarBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the inflated root gets no layout params from a container and is not
        // attached anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ComposeButtonBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false even when attaching is requested, so inflate returns the layout
        // root rather than the parent, and bind receives the right view; a non-null parent still
        // supplies layout params.
        View root = inflater.inflate(2131558547, parent, false);
        // A true flag with a null parent makes addView throw a NullPointerException, so callers
        // that attach must pass a parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ComposeButtonBarBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block gives every failed lookup one shared exit, and id always holds the
        // last ID tried, so the exception names exactly the view that was missing.
        missingId: {
            Barrier barrier;
            id = 2131362020;
            // findChildViewById returns null when no matching view exists; a view of another type
            // fails the implicit cast with a ClassCastException instead.
            barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            ComposeView composeView;
            id = 2131362131;
            composeView = ViewBindings.findChildViewById(rootView, id);
            if (composeView == null) {
                break missingId;
            }

            AppCompatImageButton imageButton;
            id = 2131362444;
            imageButton = ViewBindings.findChildViewById(rootView, id);
            if (imageButton == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the view passed in is not a
            // ConstraintLayout.
            return new ComposeButtonBarBinding((ConstraintLayout) rootView, barrier, composeView, imageButton);
        }
        // Turns the numeric ID into its resource name so the message reads as a layout ID rather
        // than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
