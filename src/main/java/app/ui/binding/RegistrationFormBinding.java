/*
 * Binds a form layout rooted in a ConstraintLayout to nine typed child views, among them text
 * inputs, a spinner and a button. The one-argument inflate forwards to the three-argument form
 * with no parent and no attaching, and both end in bind. bind resolves every child or throws.
 * Callers then read and update the form through the public final fields, and getRoot returns the
 * top view for them to place.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class RegistrationFormBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final View separator;

    @NonNull
    public final MaterialTextView title;

    /**
     * bind only finds the spinner; it shows no entries until the caller sets an adapter on it.
     */
    @NonNull
    public final AppCompatSpinner spinner;

    @NonNull
    public final MaterialTextView label;

    @NonNull
    public final TextInputEditText nameInput;

    @NonNull
    public final TextInputLayout nameLayout;

    @NonNull
    public final AppCompatEditText emailInput;

    @NonNull
    public final MaterialTextView hint;

    @NonNull
    public final MaterialButton submitButton;

    private RegistrationFormBinding(@NonNull ConstraintLayout root, @NonNull View separator,
            @NonNull MaterialTextView title, @NonNull AppCompatSpinner spinner,
            @NonNull MaterialTextView label, @NonNull TextInputEditText nameInput,
            @NonNull TextInputLayout nameLayout, @NonNull AppCompatEditText emailInput,
            @NonNull MaterialTextView hint, @NonNull MaterialButton submitButton) {
        this.root = root;
        this.separator = separator;
        this.title = title;
        this.spinner = spinner;
        this.label = label;
        this.nameInput = nameInput;
        this.nameLayout = nameLayout;
        this.emailInput = emailInput;
        this.hint = hint;
        this.submitButton = submitButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static RegistrationFormBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the inflater has no container from which to build layout params. The
        // root's layout size attributes from the layout file are therefore not applied until the
        // caller adds it somewhere with params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static RegistrationFormBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout params here. addView runs only on request and
        // would fail if that parent were null.
        View root = inflater.inflate(2131558525, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static RegistrationFormBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        missingId: {
            // Nine lookups run in this order. When several children are missing, only the earliest
            // in this sequence appears in the exception message.
            id = 2131362209;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = 2131362240;
            MaterialTextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = 2131362319;
            AppCompatSpinner spinner = ViewBindings.findChildViewById(rootView, id);
            if (spinner == null) {
                break missingId;
            }

            id = 2131362320;
            MaterialTextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = 2131362468;
            TextInputEditText nameInput = ViewBindings.findChildViewById(rootView, id);
            if (nameInput == null) {
                break missingId;
            }

            id = 2131362469;
            // The text field's layout and its edit text are looked up under separate IDs, so each
            // must exist in the inflated tree for bind to succeed.
            TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
            if (nameLayout == null) {
                break missingId;
            }

            id = 2131362470;
            AppCompatEditText emailInput = ViewBindings.findChildViewById(rootView, id);
            if (emailInput == null) {
                break missingId;
            }

            id = 2131362498;
            MaterialTextView hint = ViewBindings.findChildViewById(rootView, id);
            if (hint == null) {
                break missingId;
            }

            id = 2131362887;
            MaterialButton submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            // Every reference passed here is non-null, because each null result broke out of the
            // block above. The root cast still assumes a ConstraintLayout root and throws
            // ClassCastException otherwise.
            return new RegistrationFormBinding((ConstraintLayout) rootView, separator, title,
                    spinner, label, nameInput, nameLayout, emailInput, hint, submitButton);
        }
        // getResourceName converts the ID of the failed lookup into a readable resource name. It
        // would itself throw Resources.NotFoundException for an ID these resources do not contain.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
