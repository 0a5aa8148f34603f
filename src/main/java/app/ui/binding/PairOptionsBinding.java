/*
 * Binds a layout whose root is a ScrollView and exposes two option views, a separator, a
 * guideline, a title and four buttons of two kinds. Both creation paths end in bind: either
 * inflate builds the view tree and hands it over, or a caller passes an existing root directly.
 * bind looks children up in a fixed order, stops at the first absent one and throws
 * NullPointerException with its resource name. Otherwise it casts the root to ScrollView and
 * returns the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.talsator.monitoring.ui.views.PairOptionView;
import cz.talsator.monitoring.ui.views.UnderlinedTextButton;

/**
 * Typed ViewBinding for a scrolling layout with two pairing options and several buttons.
 */
public final class PairOptionsBinding implements ViewBinding {
    /**
     * Typed as ScrollView so getRoot returns that type; the cast is made once in bind.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final UnderlinedTextButton firstLinkButton;

    @NonNull
    public final PairOptionView firstOption;

    @NonNull
    public final View separator;

    @NonNull
    public final PairOptionView secondOption;

    /**
     * Uses the same id and class as the guideline in ClosableRecyclerListBinding.
     */
    @NonNull
    public final Guideline guideline;

    /**
     * Uses the same id and class as the button in CheckboxFormBinding.
     */
    @NonNull
    public final MaterialButton primaryButton;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialButton secondaryButton;

    @NonNull
    public final UnderlinedTextButton linkButton;

    /**
     * Private; the fields are filled only from bind, each with a view already checked for null.
     */
    private PairOptionsBinding(@NonNull ScrollView rootView,
            @NonNull UnderlinedTextButton firstLinkButton, @NonNull PairOptionView firstOption,
            @NonNull View separator, @NonNull PairOptionView secondOption,
            @NonNull Guideline guideline, @NonNull MaterialButton primaryButton,
            @NonNull MaterialTextView titleText, @NonNull MaterialButton secondaryButton,
            @NonNull UnderlinedTextButton linkButton) {
        this.rootView = rootView;
        this.firstLinkButton = firstLinkButton;
        this.firstOption = firstOption;
        this.separator = separator;
        this.secondOption = secondOption;
        this.guideline = guideline;
        this.primaryButton = primaryButton;
        this.titleText = titleText;
        this.secondaryButton = secondaryButton;
        this.linkButton = linkButton;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PairOptionsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here. When attachToParent is true, the root is added through
        // addView afterwards, which needs parent to be non-null.
        View root = inflater.inflate(2131558556, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PairOptionsBinding bind(@NonNull View rootView) {
        // Looks up each required child; the id of the first missing one is reported.
        int id;
        // id is set before each lookup, so a break leaves it at the failing view. For example, if
        // firstLinkButton and firstOption are found but the separator is not, the message names
        // the separator's id.
        missingId: {
            id = 2131362057;
            UnderlinedTextButton firstLinkButton = ViewBindings.findChildViewById(rootView, id);
            if (firstLinkButton == null) {
                break missingId;
            }

            id = 2131362160;
            // The assignment casts the found view to PairOptionView, so a view of another class
            // under this id throws ClassCastException instead of being reported as missing.
            PairOptionView firstOption = ViewBindings.findChildViewById(rootView, id);
            if (firstOption == null) {
                break missingId;
            }

            id = 2131362209;
            // Typed as plain View, so any view class with this id is accepted.
            // ClosableRecyclerListBinding requires a MaterialDivider for the same id.
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            id = 2131362255;
            PairOptionView secondOption = ViewBindings.findChildViewById(rootView, id);
            if (secondOption == null) {
                break missingId;
            }

            id = 2131362396;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = 2131362543;
            MaterialButton primaryButton = ViewBindings.findChildViewById(rootView, id);
            if (primaryButton == null) {
                break missingId;
            }

            id = 2131362721;
            MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = 2131362792;
            MaterialButton secondaryButton = ViewBindings.findChildViewById(rootView, id);
            if (secondaryButton == null) {
                break missingId;
            }

            id = 2131362921;
            UnderlinedTextButton linkButton = ViewBindings.findChildViewById(rootView, id);
            if (linkButton == null) {
                break missingId;
            }

            // The ScrollView cast comes after all nine lookups, so a missing child is reported
            // before a wrong root type.
            return new PairOptionsBinding((ScrollView) rootView, firstLinkButton, firstOption,
                    separator, secondOption, guideline, primaryButton, titleText, secondaryButton,
                    linkButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
