/*
 * Gives typed, non-null access to the eight required children of a ConstraintLayout layout that
 * combines text inputs, a RecyclerView list and a button. Either inflate overload ends in bind.
 * bind resolves all children in one pass and throws on the first missing one. The bound references
 * then stay fixed for as long as the binding is kept.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.material.textview.MaterialTextView;

public final class SearchListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final View divider;

    @NonNull
    public final TextInputEditText searchInput;

    @NonNull
    public final TextInputLayout searchLayout;

    @NonNull
    public final TextInputLayout filterLayout;

    @NonNull
    public final TextInputEditText filterInput;

    @NonNull
    public final MaterialTextView emptyText;

    /**
     * bind only locates the RecyclerView; it shows nothing until the caller gives it a layout
     * manager and an adapter.
     */
    @NonNull
    public final RecyclerView list;

    @NonNull
    public final AppCompatImageButton clearButton;

    private SearchListBinding(@NonNull ConstraintLayout root, @NonNull View divider,
            @NonNull TextInputEditText searchInput, @NonNull TextInputLayout searchLayout, @NonNull TextInputLayout filterLayout,
            @NonNull TextInputEditText filterInput, @NonNull MaterialTextView emptyText,
            @NonNull RecyclerView list, @NonNull AppCompatImageButton clearButton) {
        this.root = root;
        this.divider = divider;
        this.searchInput = searchInput;
        this.searchLayout = searchLayout;
        this.filterLayout = filterLayout;
        this.filterInput = filterInput;
        this.emptyText = emptyText;
        this.list = list;
        this.clearButton = clearButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static SearchListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the root is inflated without layout params from a container, so its
        // size attributes take effect only once it is added somewhere with params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SearchListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params during inflation. The explicit addView below
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(2131558527, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchListBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first missing one ends in the exception below.
        int id;
        missingId: {
            // Lookups follow this fixed order, so with several children absent the exception
            // reports the divider first, then the next missing one in sequence.
            id = 2131362031;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            // Each input and its TextInputLayout are found under separate IDs. All four must
            // therefore be present in the tree, even where one sits inside another.
            id = 2131362468;
            TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
            if (searchInput == null) {
                break missingId;
            }

            id = 2131362473;
            TextInputLayout searchLayout = ViewBindings.findChildViewById(rootView, id);
            if (searchLayout == null) {
                break missingId;
            }

            id = 2131362474;
            TextInputLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
            if (filterLayout == null) {
                break missingId;
            }

            id = 2131362476;
            TextInputEditText filterInput = ViewBindings.findChildViewById(rootView, id);
            if (filterInput == null) {
                break missingId;
            }

            id = 2131362517;
            MaterialTextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = 2131362590;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list == null) {
                break missingId;
            }

            id = 2131362886;
            AppCompatImageButton clearButton = ViewBindings.findChildViewById(rootView, id);
            if (clearButton == null) {
                break missingId;
            }

            // All eight lookups succeeded to reach this line, so every argument is non-null. The
            // unchecked root cast still requires a ConstraintLayout root.
            return new SearchListBinding((ConstraintLayout) rootView, divider, searchInput,
                    searchLayout, filterLayout, filterInput, emptyText, list, clearButton);
        }
        // The resource name is built from the ID left in id after the break, which is the one that
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
