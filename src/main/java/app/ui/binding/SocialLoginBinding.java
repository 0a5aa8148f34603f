/*
 * Resolves the ten required children of a ConstraintLayout layout, most of them custom
 * SocialButtonView instances, into typed final fields. inflate creates the tree and passes the
 * root to bind. bind checks every child in a fixed ID order, throws on the first one missing, and
 * only then calls the constructor. The constructor's parameter order matches that lookup order,
 * which differs from the order in which the fields are declared.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cz.talsator.monitoring.ui.views.SocialButtonView;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

public final class SocialLoginBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    /**
     * A Barrier is a ConstraintLayout helper that positions itself from the views it references.
     * It is required here like any visible child, so a layout without it fails to bind.
     */
    @NonNull
    public final Barrier barrier;

    @NonNull
    public final SocialButtonView googleButton;

    @NonNull
    public final AppCompatImageView logo;

    @NonNull
    public final TextView orLabel;

    @NonNull
    public final SocialButtonView emailButton;

    @NonNull
    public final SocialButtonView phoneButton;

    @NonNull
    public final TextView footerLabel;

    @NonNull
    public final SocialButtonView appleButton;

    @NonNull
    public final SocialButtonView facebookButton;

    @NonNull
    public final UnderlinedTextButton forgotPasswordButton;

    /**
     * Arguments must arrive in exactly this order. Several share the SocialButtonView type, so
     * swapping two of them would still compile but would wire buttons to the wrong fields.
     */
    private SocialLoginBinding(@NonNull ConstraintLayout root, @NonNull Barrier barrier,
            @NonNull SocialButtonView googleButton, @NonNull AppCompatImageView logo,
            @NonNull SocialButtonView appleButton, @NonNull TextView orLabel,
            @NonNull SocialButtonView facebookButton, @NonNull SocialButtonView emailButton,
            @NonNull TextView footerLabel,
            @NonNull UnderlinedTextButton forgotPasswordButton, @NonNull SocialButtonView phoneButton) {
        this.root = root;
        this.barrier = barrier;
        this.googleButton = googleButton;
        this.logo = logo;
        this.appleButton = appleButton;
        this.orLabel = orLabel;
        this.facebookButton = facebookButton;
        this.emailButton = emailButton;
        this.footerLabel = footerLabel;
        this.forgotPasswordButton = forgotPasswordButton;
        this.phoneButton = phoneButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SocialLoginBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params while inflating. Attaching happens through
        // addView afterwards, and only when requested, which then needs a non-null parent.
        View root = inflater.inflate(2131558526, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SocialLoginBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        missingId: {
            // Ten lookups run in this order. With several children missing, the exception names
            // the first absent one in this sequence, starting with the barrier.
            id = 2131362007;
            Barrier barrier = ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                break missingId;
            }

            id = 2131362314;
            SocialButtonView googleButton = ViewBindings.findChildViewById(rootView, id);
            if (googleButton == null) {
                break missingId;
            }

            id = 2131362424;
            AppCompatImageView logo = ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = 2131362488;
            SocialButtonView appleButton = ViewBindings.findChildViewById(rootView, id);
            if (appleButton == null) {
                break missingId;
            }

            id = 2131362588;
            TextView orLabel = ViewBindings.findChildViewById(rootView, id);
            if (orLabel == null) {
                break missingId;
            }

            id = 2131362741;
            SocialButtonView facebookButton = ViewBindings.findChildViewById(rootView, id);
            if (facebookButton == null) {
                break missingId;
            }

            id = 2131363041;
            SocialButtonView emailButton = ViewBindings.findChildViewById(rootView, id);
            if (emailButton == null) {
                break missingId;
            }

            id = 2131363048;
            TextView footerLabel = ViewBindings.findChildViewById(rootView, id);
            if (footerLabel == null) {
                break missingId;
            }

            id = 2131363165;
            // The generic lookup result is cast to the custom UnderlinedTextButton type on
            // assignment. A view with this ID but of another type throws ClassCastException
            // instead of the missing-view exception.
            UnderlinedTextButton forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
            if (forgotPasswordButton == null) {
                break missingId;
            }

            id = 2131363181;
            SocialButtonView phoneButton = ViewBindings.findChildViewById(rootView, id);
            if (phoneButton == null) {
                break missingId;
            }

            // Reaching this call means all ten lookups returned non-null views. The root must
            // still be a ConstraintLayout for the unchecked cast to succeed.
            return new SocialLoginBinding((ConstraintLayout) rootView, barrier, googleButton, logo,
                    appleButton, orLabel, facebookButton, emailButton, footerLabel, forgotPasswordButton, phoneButton);
        }
        // The reported name is derived from the ID of the lookup that failed, so the message
        // points at one specific child.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
