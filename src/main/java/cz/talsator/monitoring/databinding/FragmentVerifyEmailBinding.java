/*
 * Binds the fragment_verify_email layout: a ConstraintLayout root with six required children,
 * namely a close image, three text views, a MaterialCheckBox and a MaterialButton. inflate creates
 * the layout and passes the root to bind. bind resolves each id in order and either builds the
 * instance or throws a NullPointerException naming the first missing id.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

/**
 * A view binding class for the fragment_verify_email.xml layout file.
 */
public final class FragmentVerifyEmailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * Required here, unlike the optional close view in FragmentSubjectBinding, even though both
     * use R.id.close; bind fails if this view is absent.
     */
    @NonNull
    public final AppCompatImageView closeButton;

    @NonNull
    public final MaterialTextView emailText;

    @NonNull
    public final MaterialTextView messageText;

    /**
     * The binding keeps only the reference, so any checked state lives in the checkbox itself.
     */
    @NonNull
    public final MaterialCheckBox promotionalAgreementCheckBox;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialButton verifyButton;

    /**
     * Private, so instances exist only after bind has confirmed all six children are present.
     */
    private FragmentVerifyEmailBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull AppCompatImageView closeButton, @NonNull MaterialTextView emailText,
            @NonNull MaterialTextView messageText,
            @NonNull MaterialCheckBox promotionalAgreementCheckBox,
            @NonNull MaterialTextView titleText, @NonNull MaterialButton verifyButton) {
        this.rootLayout = rootLayout;
        this.closeButton = closeButton;
        this.emailText = emailText;
        this.messageText = messageText;
        this.promotionalAgreementCheckBox = promotionalAgreementCheckBox;
        this.titleText = titleText;
        this.verifyButton = verifyButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentVerifyEmailBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached and added by hand only when asked, which means a true attachToParent
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_verify_email, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentVerifyEmailBinding bind(@NonNull View rootView) {
        // Tracks the id of the current lookup so that the exception names the first view in lookup
        // order that is missing.
        int id;
        missingId: {
            id = R.id.close;
            AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.email;
            MaterialTextView emailText = ViewBindings.findChildViewById(rootView, id);
            if (emailText == null) {
                break missingId;
            }

            id = R.id.message;
            MaterialTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.promotional_agreement;
            MaterialCheckBox promotionalAgreementCheckBox = ViewBindings.findChildViewById(rootView, id);
            if (promotionalAgreementCheckBox == null) {
                break missingId;
            }

            id = R.id.title;
            MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.verify;
            MaterialButton verifyButton = ViewBindings.findChildViewById(rootView, id);
            if (verifyButton == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of another type throws a
            // ClassCastException here.
            return new FragmentVerifyEmailBinding((ConstraintLayout) rootView, closeButton,
                    emailText, messageText, promotionalAgreementCheckBox, titleText, verifyButton);
        }
        // Reached only through a break; getResourceName turns the failing id into its resource
        // name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
