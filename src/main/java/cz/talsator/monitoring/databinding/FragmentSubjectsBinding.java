/*
 * Binds the fragment_subjects layout: the root ConstraintLayout and seven required children,
 * including a RecyclerView and a SwipeRefreshLayout. inflate creates the layout and delegates to
 * bind. bind resolves each id in a fixed order and either returns an instance with every field set
 * or throws a NullPointerException naming the first absent id. Because nothing here is optional,
 * code holding an instance can use every field without a null check.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

/**
 * A view binding class for the fragment_subjects.xml layout file.
 */
public final class FragmentSubjectsBinding implements ViewBinding {
    /**
     * Returned by getRoot; it is the same object that was passed to bind, cast to
     * ConstraintLayout.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /** "Add subject" button. */
    @NonNull
    public final MaterialButton addSubjectButton;

    @NonNull
    public final View divider;

    @NonNull
    public final MaterialTextView infoLabel;

    @NonNull
    public final MaterialTextView subjectsListLabel;

    @NonNull
    public final RecyclerView subjectList;

    @NonNull
    public final MaterialTextView subjectsCount;

    /**
     * Required like the others. Its lookup comes last, so it is reported missing only when all six
     * views before it were found.
     */
    @NonNull
    public final SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Private, so the only way to get an instance is through bind, after every lookup has
     * succeeded.
     */
    private FragmentSubjectsBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton addSubjectButton, @NonNull View divider,
            @NonNull MaterialTextView infoLabel, @NonNull MaterialTextView subjectsListLabel,
            @NonNull RecyclerView subjectList, @NonNull MaterialTextView subjectsCount,
            @NonNull SwipeRefreshLayout swipeRefreshLayout) {
        this.rootLayout = rootLayout;
        this.addSubjectButton = addSubjectButton;
        this.divider = divider;
        this.infoLabel = infoLabel;
        this.subjectsListLabel = subjectsListLabel;
        this.subjectList = subjectList;
        this.subjectsCount = subjectsCount;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentSubjectsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached and added by hand only when attachToParent is true, so
        // a true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_subjects, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubjectsBinding bind(@NonNull View rootView) {
        // Records the id currently being resolved so that the exception below names the exact view
        // that failed.
        int id;
        missingId: {
            id = R.id.add_subject;
            MaterialButton addSubjectButton = ViewBindings.findChildViewById(rootView, id);
            if (addSubjectButton == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.info_label;
            MaterialTextView infoLabel = ViewBindings.findChildViewById(rootView, id);
            if (infoLabel == null) {
                break missingId;
            }

            id = R.id.label_list_of_subjects;
            MaterialTextView subjectsListLabel = ViewBindings.findChildViewById(rootView, id);
            if (subjectsListLabel == null) {
                break missingId;
            }

            id = R.id.subject_list;
            RecyclerView subjectList = ViewBindings.findChildViewById(rootView, id);
            if (subjectList == null) {
                break missingId;
            }

            id = R.id.subjects_count;
            MaterialTextView subjectsCount = ViewBindings.findChildViewById(rootView, id);
            if (subjectsCount == null) {
                break missingId;
            }

            id = R.id.swipe_refresh_layout;
            SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefreshLayout == null) {
                break missingId;
            }

            // Casts the root to ConstraintLayout; a layout with another root type throws a
            // ClassCastException here instead of returning.
            return new FragmentSubjectsBinding((ConstraintLayout) rootView, addSubjectButton,
                    divider, infoLabel, subjectsListLabel, subjectList, subjectsCount,
                    swipeRefreshLayout);
        }
        // Reached only through a break, with id holding the first missing view's id, which
        // getResourceName expands into a full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
