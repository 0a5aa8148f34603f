/*
 * Gives typed access to a card layout rooted in a ConstraintLayout that holds one shaped image and
 * three text views. inflate creates the view tree and passes it to bind. bind looks up each child
 * by resource ID and fails fast if one is absent, so a constructed binding always has all four
 * children set.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;

public final class ImageTextCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final ShapeableImageView avatar;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView subtitleText;

    @NonNull
    public final TextView footerText;

    private ImageTextCardBinding(@NonNull ConstraintLayout root,
            @NonNull ShapeableImageView avatar, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull TextView footerText) {
        this.root = root;
        this.avatar = avatar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.footerText = footerText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageTextCardBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches directly; the parent only supplies layout params. addView runs
        // afterwards only when asked, and that case needs a non-null parent.
        View root = inflater.inflate(2131558587, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageTextCardBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        // id holds the ID of the lookup in progress, so after a break it names exactly the child
        // that was missing. For example, if the avatar is found but the title is not, the message
        // reports the title's resource name rather than the avatar's.
        missingId: {
            id = 2131362503;
            ShapeableImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = 2131363092;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131363093;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = 2131363094;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root is cast unchecked, so a root that is not a ConstraintLayout throws
            // ClassCastException even when all four children were present.
            return new ImageTextCardBinding((ConstraintLayout) rootView, avatar, titleText,
                    subtitleText, footerText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
