/*
 * Binds fragment_trial_finished, keeping its root as a plain View rather than a ConstraintLayout,
 * along with seven required children that include an UnderlinedTextButton and a MaterialButton.
 * inflate creates the view tree and hands it to bind. bind checks the ids image, info, message,
 * message_2, other_options, purchase and title in that order and throws on the first one that is
 * absent, so an instance always has all seven fields set.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

/**
 * A view binding class for the fragment_trial_finished.xml layout file.
 */
public final class FragmentTrialFinishedBinding implements ViewBinding {
    /**
     * Stored without a cast, so bind accepts any root view type here and getRoot returns it as a
     * View.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final MaterialTextView infoText;

    @NonNull
    public final MaterialTextView messageText;

    /**
     * Found under R.id.message_2 and kept separate from messageText, which is bound to
     * R.id.message.
     */
    @NonNull
    public final MaterialTextView message2Text;

    /**
     * findChildViewById returns its result as the assigned type, so a view of another class at
     * R.id.other_options fails with a ClassCastException instead of the missing-view error.
     */
    @NonNull
    public final UnderlinedTextButton otherOptionsButton;

    @NonNull
    public final MaterialButton purchaseButton;

    @NonNull
    public final MaterialTextView titleText;

    private FragmentTrialFinishedBinding(@NonNull View rootView,
            @NonNull AppCompatImageView imageView, @NonNull MaterialTextView infoText,
            @NonNull MaterialTextView messageText, @NonNull MaterialTextView message2Text,
            @NonNull UnderlinedTextButton otherOptionsButton,
            @NonNull MaterialButton purchaseButton, @NonNull MaterialTextView titleText) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.infoText = infoText;
        this.messageText = messageText;
        this.message2Text = message2Text;
        this.otherOptionsButton = otherOptionsButton;
        this.purchaseButton = purchaseButton;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentTrialFinishedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates unattached so the root can take layout params from parent; the addView that
        // follows requires a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_trial_finished, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentTrialFinishedBinding bind(@NonNull View rootView) {
        // Holds the id being resolved; because the title is checked last, it is reported only when
        // the six views before it were all found.
        int id;
        missingId: {
            id = R.id.image;
            AppCompatImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.info;
            MaterialTextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.message;
            MaterialTextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.message_2;
            MaterialTextView message2Text = ViewBindings.findChildViewById(rootView, id);
            if (message2Text == null) {
                break missingId;
            }

            id = R.id.other_options;
            UnderlinedTextButton otherOptionsButton = ViewBindings.findChildViewById(rootView, id);
            if (otherOptionsButton == null) {
                break missingId;
            }

            id = R.id.purchase;
            MaterialButton purchaseButton = ViewBindings.findChildViewById(rootView, id);
            if (purchaseButton == null) {
                break missingId;
            }

            id = R.id.title;
            MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // No cast is needed here, unlike the ConstraintLayout-rooted bindings, because the
            // field is declared as a View.
            return new FragmentTrialFinishedBinding(rootView, imageView, infoText, messageText,
                    message2Text, otherOptionsButton, purchaseButton, titleText);
        }
        // Builds the message from the full resource name of the id that was being resolved when
        // the break occurred.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
