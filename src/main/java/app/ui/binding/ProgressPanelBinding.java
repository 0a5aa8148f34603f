/*
 * Wraps an already-inflated view and exposes a frame, a message text and a progress bar found by
 * id. Only bind builds an instance, so the caller must pass a view that already contains these
 * children. The root is stored as a plain View, with no cast. bind throws NullPointerException
 * naming the first of the three children it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textview.MaterialTextView;

/**
 * Typed ViewBinding for a merged layout with a frame, a message and a progress bar.
 */
public final class ProgressPanelBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout frame;

    @NonNull
    public final MaterialTextView message;

    @NonNull
    public final ProgressBar progressBar;

    private ProgressPanelBinding(@NonNull View rootView, @NonNull FrameLayout frame,
            @NonNull MaterialTextView message, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.frame = frame;
        this.message = message;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressPanelBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // id is assigned before each lookup. For example, with the frame found but no message, id
        // is left at the message's id, and that name goes into the exception.
        missingId: {
            id = 2131362533;
            FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
            if (frame == null) {
                break missingId;
            }

            id = 2131362535;
            MaterialTextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            id = 2131362763;
            ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Reached only when all three views were found.
            return new ProgressPanelBinding(rootView, frame, message, progressBar);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
