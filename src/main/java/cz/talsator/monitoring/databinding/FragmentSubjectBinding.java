/*
 * Holds the fragment_subject layout's root and fifteen child views. Nine of them are required; the
 * other six (close button, guideline, name layout, name label and both arrows) are optional.
 * inflate inflates the layout and passes the root to bind, which resolves every id. A missing
 * required view aborts with a NullPointerException naming its id, while a missing optional view
 * just leaves its field null. Callers must therefore null-check the @Nullable fields before use,
 * because bind accepts layouts that lack those views.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

import me.relex.circleindicator.CircleIndicator3;

/**
 * A view binding class for the fragment_subject.xml layout file.
 */
public final class FragmentSubjectBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootLayout;

    @NonNull
    public final ViewPager2 avatarsPager;

    @NonNull
    public final ImageView cameraButton;

    @NonNull
    public final ImageView galleryButton;

    @NonNull
    public final MaterialButton okButton;

    /**
     * Null when the bound layout has no view with R.id.close; bind does not treat that as an
     * error.
     */
    @Nullable
    public final AppCompatImageView closeButton;

    /**
     * Looked up by R.id.guideline_50, and may be null for the same reason as closeButton.
     */
    @Nullable
    public final Guideline guideline;

    @NonNull
    public final CircleIndicator3 indicator;

    /**
     * Optional, unlike subjectNameInput, which bind always requires. A bound layout can therefore
     * have the input without this wrapper, and code must not reach the input through this field.
     */
    @Nullable
    public final TextInputLayout subjectNameLayout;

    @NonNull
    public final TextInputEditText subjectNameInput;

    @Nullable
    public final MaterialTextView subjectNameLabel;

    /**
     * Both arrows are optional and looked up independently, so either, both or neither can be
     * null.
     */
    @Nullable
    public final ImageView arrowLeft;

    @Nullable
    public final ImageView arrowRight;

    @NonNull
    public final TextView cameraText;

    @NonNull
    public final TextView galleryText;

    /**
     * Optional title text; it is null when R.id.txt_title is absent from the bound layout.
     */
    @Nullable
    public final MaterialTextView titleText;

    /**
     * Private, so only bind builds instances. bind calls it after checking the nine required views
     * and passes through whatever nulls the optional lookups returned.
     */
    private FragmentSubjectBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull ViewPager2 avatarsPager, @NonNull ImageView cameraButton,
            @NonNull ImageView galleryButton, @NonNull MaterialButton okButton,
            @Nullable AppCompatImageView closeButton, @Nullable Guideline guideline,
            @NonNull CircleIndicator3 indicator, @Nullable TextInputLayout subjectNameLayout,
            @NonNull TextInputEditText subjectNameInput,
            @Nullable MaterialTextView subjectNameLabel, @Nullable ImageView arrowLeft,
            @Nullable ImageView arrowRight, @NonNull TextView cameraText,
            @NonNull TextView galleryText, @Nullable MaterialTextView titleText) {
        this.rootLayout = rootLayout;
        this.avatarsPager = avatarsPager;
        this.cameraButton = cameraButton;
        this.galleryButton = galleryButton;
        this.okButton = okButton;
        this.closeButton = closeButton;
        this.guideline = guideline;
        this.indicator = indicator;
        this.subjectNameLayout = subjectNameLayout;
        this.subjectNameInput = subjectNameInput;
        this.subjectNameLabel = subjectNameLabel;
        this.arrowLeft = arrowLeft;
        this.arrowRight = arrowRight;
        this.cameraText = cameraText;
        this.galleryText = galleryText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentSubjectBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the root still gets layout params from parent. The addView
        // below attaches it only when attachToParent is true, which then requires a non-null
        // parent.
        View root = inflater.inflate(R.layout.fragment_subject, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubjectBinding bind(@NonNull View rootView) {
        // id tracks only the required lookups. The optional ones pass their id directly and never
        // touch it, so the error message always names a required view.
        int id;
        missingId: {
            id = R.id.avatars;
            ViewPager2 avatarsPager = ViewBindings.findChildViewById(rootView, id);
            if (avatarsPager == null) {
                break missingId;
            }

            id = R.id.btn_camera;
            ImageView cameraButton = ViewBindings.findChildViewById(rootView, id);
            if (cameraButton == null) {
                break missingId;
            }

            id = R.id.btn_gallery;
            ImageView galleryButton = ViewBindings.findChildViewById(rootView, id);
            if (galleryButton == null) {
                break missingId;
            }

            id = R.id.btn_ok;
            MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
            if (okButton == null) {
                break missingId;
            }

            // There is no null check here: an absent close view yields null and the method carries
            // on to the next lookup.
            AppCompatImageView closeButton = ViewBindings.findChildViewById(rootView, R.id.close);

            Guideline guideline = ViewBindings.findChildViewById(rootView, R.id.guideline_50);

            id = R.id.indicator;
            CircleIndicator3 indicator = ViewBindings.findChildViewById(rootView, id);
            if (indicator == null) {
                break missingId;
            }

            // This optional lookup sits between two required ones and leaves id at R.id.indicator.
            // That is harmless, because the next required lookup sets id before it searches.
            TextInputLayout subjectNameLayout = ViewBindings.findChildViewById(rootView,
                    R.id.input_layout_subject_name);

            id = R.id.input_subject_name;
            TextInputEditText subjectNameInput = ViewBindings.findChildViewById(rootView, id);
            if (subjectNameInput == null) {
                break missingId;
            }

            MaterialTextView subjectNameLabel = ViewBindings.findChildViewById(rootView,
                    R.id.label_subject_name);

            ImageView arrowLeft = ViewBindings.findChildViewById(rootView, R.id.tv_arrow_left);

            ImageView arrowRight = ViewBindings.findChildViewById(rootView, R.id.tv_arrow_right);

            id = R.id.txt_camera;
            TextView cameraText = ViewBindings.findChildViewById(rootView, id);
            if (cameraText == null) {
                break missingId;
            }

            id = R.id.txt_gallery;
            TextView galleryText = ViewBindings.findChildViewById(rootView, id);
            if (galleryText == null) {
                break missingId;
            }

            MaterialTextView titleText = ViewBindings.findChildViewById(rootView, R.id.txt_title);

            // The root is cast to ConstraintLayout here, so a root of another type throws a
            // ClassCastException at this point rather than the missing-view error.
            return new FragmentSubjectBinding((ConstraintLayout) rootView, avatarsPager,
                    cameraButton, galleryButton, okButton, closeButton, guideline, indicator,
                    subjectNameLayout, subjectNameInput, subjectNameLabel, arrowLeft, arrowRight,
                    cameraText, galleryText, titleText);
        }
        // Reached only by a break from a failed required lookup, with id still holding that
        // lookup's id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
