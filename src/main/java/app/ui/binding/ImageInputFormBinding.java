/*
 * Binds a ConstraintLayout-rooted layout holding a button, an image, a text field with its
 * wrapping layout, and two text views. inflate always goes through bind. bind either returns a
 * binding with all six children set or throws NullPointerException naming the first one it could
 * not find. Only the three-argument inflate exists, so callers must give the parent and say
 * whether to attach.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

/**
 * Typed ViewBinding for a layout with a text input, an image, two texts and a button.
 */
public final class ImageInputFormBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialButton button;

    @NonNull
    public final ImageView image;

    @NonNull
    public final TextInputEditText textInput;

    @NonNull
    public final TextInputLayout textInputLayout;

    @NonNull
    public final MaterialTextView label;

    @NonNull
    public final MaterialTextView caption;

    /**
     * Only bind calls this, after every lookup below has returned a view.
     */
    private ImageInputFormBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton button,
            @NonNull ImageView image, @NonNull TextInputEditText textInput,
            @NonNull TextInputLayout textInputLayout, @NonNull MaterialTextView label,
            @NonNull MaterialTextView caption) {
        this.rootView = rootView;
        this.button = button;
        this.image = image;
        this.textInput = textInput;
        this.textInputLayout = textInputLayout;
        this.label = label;
        this.caption = caption;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ImageInputFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated with attach false so the parent only supplies layout params. attachToParent
        // true needs a non-null parent, since addView is then called on it.
        View root = inflater.inflate(2131558555, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ImageInputFormBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // id is updated before each lookup, so after a break it holds the id that failed. For
        // example, with the button and image found but no text field, the message names the text
        // field's id.
        missingId: {
            id = 2131362059;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = 2131362437;
            // Typed as the platform ImageView, so any ImageView subclass with this id is accepted;
            // a view of another class throws ClassCastException at this assignment.
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = 2131362468;
            TextInputEditText textInput = ViewBindings.findChildViewById(rootView, id);
            if (textInput == null) {
                break missingId;
            }

            id = 2131362469;
            TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout == null) {
                break missingId;
            }

            id = 2131363120;
            MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = 2131363121;
            MaterialTextView caption = ViewBindings.findChildViewById(rootView, id);
            if (caption == null) {
                break missingId;
            }

            // The root is cast last, after all six children are found.
            return new ImageInputFormBinding((ConstraintLayout) rootView, button, image, textInput,
                    textInputLayout, label, caption);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
