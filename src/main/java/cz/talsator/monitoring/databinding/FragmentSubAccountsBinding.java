/*
 * Wraps the inflated fragment_sub_accounts layout and holds direct references to its root and its
 * six required child views. A caller either calls inflate, which inflates the layout and hands the
 * new root to bind, or calls bind on a view that already holds that layout. bind looks up each
 * child by id in a fixed order. It either returns a fully populated instance or throws a
 * NullPointerException naming the first id it could not find, so every public field is non-null
 * once an instance exists.
 */
package cz.talsator.monitoring.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import cz.gartelix.lois.R;

/**
 * A view binding class for the fragment_sub_accounts.xml layout file.
 */
public final class FragmentSubAccountsBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot. bind casts the bound view to ConstraintLayout, so
     * binding a view of another type fails with a ClassCastException before any instance is built.
     */
    @NonNull
    private final ConstraintLayout rootLayout;

    /** The "invite user" button. */
    @NonNull
    public final MaterialButton btnInviteUser;

    @NonNull
    public final View divider;

    /** The label of the list of sub-accounts. */
    @NonNull
    public final MaterialTextView labelListOfSubAccounts;

    @NonNull
    public final MaterialTextView subAccountCount;

    @NonNull
    public final TextView txtInviteAnother;

    @NonNull
    public final RecyclerView userList;

    /**
     * Private, so instances come only from bind, which has already checked every view for null.
     */
    private FragmentSubAccountsBinding(@NonNull ConstraintLayout rootLayout,
            @NonNull MaterialButton btnInviteUser, @NonNull View divider,
            @NonNull MaterialTextView labelListOfSubAccounts, @NonNull MaterialTextView subAccountCount,
            @NonNull TextView txtInviteAnother, @NonNull RecyclerView userList) {
        this.rootLayout = rootLayout;
        this.btnInviteUser = btnInviteUser;
        this.divider = divider;
        this.labelListOfSubAccounts = labelListOfSubAccounts;
        this.subAccountCount = subAccountCount;
        this.txtInviteAnother = txtInviteAnother;
        this.userList = userList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FragmentSubAccountsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent with attach set to false lets the inflater give the root layout
        // params from the parent without adding it. The explicit addView below then attaches it
        // only when asked, which means a true attachToParent needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_sub_accounts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentSubAccountsBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so that after a break it names the view that was
        // missing. Lookups run in the order written, so if both btn_invite_user and divider are
        // absent, only btn_invite_user is reported.
        int id;
        missingId: {
            id = R.id.btn_invite_user;
            MaterialButton btnInviteUser = ViewBindings.findChildViewById(rootView, id);
            if (btnInviteUser == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, id);
            if (divider == null) {
                break missingId;
            }

            id = R.id.label_list_of_sub_accounts;
            MaterialTextView labelListOfSubAccounts = ViewBindings.findChildViewById(rootView, id);
            if (labelListOfSubAccounts == null) {
                break missingId;
            }

            id = R.id.sub_account_count;
            MaterialTextView subAccountCount = ViewBindings.findChildViewById(rootView, id);
            if (subAccountCount == null) {
                break missingId;
            }

            id = R.id.txt_invite_another;
            TextView txtInviteAnother = ViewBindings.findChildViewById(rootView, id);
            if (txtInviteAnother == null) {
                break missingId;
            }

            id = R.id.user_list;
            RecyclerView userList = ViewBindings.findChildViewById(rootView, id);
            if (userList == null) {
                break missingId;
            }

            return new FragmentSubAccountsBinding((ConstraintLayout) rootView, btnInviteUser,
                    divider, labelListOfSubAccounts, subAccountCount, txtInviteAnother, userList);
        }
        // getResourceName turns the int id into its full resource name, so the message shows a
        // readable name rather than a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
