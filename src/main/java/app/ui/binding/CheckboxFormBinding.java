/*
 * Wraps an already-inflated view and gives typed, non-null access to ten child widgets found by
 * resource id. Only bind creates an instance. It looks up each child in a fixed order and either
 * returns a binding holding all of them or throws as soon as one is absent. There is no inflate
 * method, so a caller must pass a view that already contains these children. The root is kept as a
 * plain View, with no cast.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

/**
 * Typed ViewBinding for a merged layout with a checkbox, two text inputs and buttons.
 */
public final class CheckboxFormBinding implements ViewBinding {
    /**
     * Kept exactly as passed to bind and handed back by getRoot; no root type is assumed, unlike
     * the bindings that cast their root to ConstraintLayout.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final MaterialCheckBox checkBox;

    @NonNull
    public final MaterialTextView label;

    @NonNull
    public final TextInputEditText textInput;

    @NonNull
    public final TextInputLayout textInputLayout;

    @NonNull
    public final TextInputEditText secondTextInput;

    @NonNull
    public final TextInputLayout secondTextInputLayout;

    /**
     * Looked up with the same id, and also as a MaterialButton, as primaryButton in
     * PairOptionsBinding.
     */
    @NonNull
    public final MaterialButton button;

    @NonNull
    public final MaterialTextView hintText;

    @NonNull
    public final UnderlinedTextButton linkButton;

    @NonNull
    public final MaterialTextView footer;

    /**
     * Private, so bind is the only way to build a binding, and every field is set once from a view
     * that bind has already checked for null.
     */
    private CheckboxFormBinding(@NonNull View rootView, @NonNull MaterialCheckBox checkBox,
            @NonNull MaterialTextView label, @NonNull TextInputEditText textInput,
            @NonNull TextInputLayout textInputLayout,
            @NonNull TextInputEditText secondTextInput,
            @NonNull TextInputLayout secondTextInputLayout, @NonNull MaterialButton button,
            @NonNull MaterialTextView hintText, @NonNull UnderlinedTextButton linkButton,
            @NonNull MaterialTextView footer) {
        this.rootView = rootView;
        this.checkBox = checkBox;
        this.label = label;
        this.textInput = textInput;
        this.textInputLayout = textInputLayout;
        this.secondTextInput = secondTextInput;
        this.secondTextInputLayout = secondTextInputLayout;
        this.button = button;
        this.hintText = hintText;
        this.linkButton = linkButton;
        this.footer = footer;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static CheckboxFormBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // Each step stores its id before the lookup, so a break leaves id at the view that failed.
        // For example, if the checkbox is found but the label is not, id holds the label's id when
        // the block is left, and that id is turned into a name below.
        missingId: {
            id = 2131361886;
            // findChildViewById is generic, so the cast to the local's type happens at this
            // assignment: a view with this id but of another class throws ClassCastException here
            // instead of breaking out.
            MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = 2131362345;
            MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = 2131362468;
            // ImageInputFormBinding binds this id, and the one below, with the same classes, so both
            // layouts must keep them as an edit text inside its layout.
            TextInputEditText textInput = ViewBindings.findChildViewById(rootView, id);
            if (textInput == null) {
                break missingId;
            }

            id = 2131362469;
            TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout == null) {
                break missingId;
            }

            id = 2131362480;
            TextInputEditText secondTextInput = ViewBindings.findChildViewById(rootView, id);
            if (secondTextInput == null) {
                break missingId;
            }

            id = 2131362481;
            TextInputLayout secondTextInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (secondTextInputLayout == null) {
                break missingId;
            }

            id = 2131362543;
            MaterialButton button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = 2131362544;
            MaterialTextView hintText = ViewBindings.findChildViewById(rootView, id);
            if (hintText == null) {
                break missingId;
            }

            id = 2131362815;
            UnderlinedTextButton linkButton = ViewBindings.findChildViewById(rootView, id);
            if (linkButton == null) {
                break missingId;
            }

            id = 2131363166;
            MaterialTextView footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            // Reached only when all ten lookups returned non-null views.
            return new CheckboxFormBinding(rootView, checkBox, label, textInput, textInputLayout,
                    secondTextInput, secondTextInputLayout, button, hintText, linkButton, footer);
        }
        // getResourceName turns the id into its package:type/entry name for the message. The
        // exception is a NullPointerException, so callers that catch other exception types will
        // not see it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
