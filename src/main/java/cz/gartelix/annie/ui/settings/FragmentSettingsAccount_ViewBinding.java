/*
 * Binds the views of FragmentSettingsAccount by id and routes clicks on the change-password,
 * reset-password and logout views to its methods through debouncing listeners. Each required
 * lookup throws with the named field or method if the view is missing or has the wrong type.
 * unbind clears the fields and listeners and may be called only once.
 */
package cz.gartelix.annie.ui.settings;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentSettingsAccount_ViewBinding implements Unbinder {
    /**
     * Set to null in unbind; a null target means the bindings were already released.
     */
    private FragmentSettingsAccount target;

    /**
     * Kept only so unbind can remove their click listeners; the logout view has no field on the
     * target.
     */
    private View viewChangePassword;
    private View viewResetPassword;
    private View viewLogout;

    public FragmentSettingsAccount_ViewBinding(final FragmentSettingsAccount target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, cz.gartelix.lois.R.id.settings_account_change_password, "field 'changePasswordButton' and method 'changePassword'");
        target.changePasswordButton = Utils.castView(view, cz.gartelix.lois.R.id.settings_account_change_password, "field 'changePasswordButton'", Button.class);
        viewChangePassword = view;
        // The debouncing listener ignores clicks on any bound view until its posted re-enable
        // runs, so a fast double tap calls changePassword once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changePassword();
            }
        });
        view = Utils.findRequiredView(source, cz.gartelix.lois.R.id.settings_account_reset_password, "field 'resetPasswordButton' and method 'resetPassword'");
        target.resetPasswordButton = Utils.castView(view, cz.gartelix.lois.R.id.settings_account_reset_password, "field 'resetPasswordButton'", Button.class);
        viewResetPassword = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.resetPassword();
            }
        });
        // Views without click handlers are found and cast in one step.
        target.account = Utils.findRequiredViewAsType(source, cz.gartelix.lois.R.id.settings_account_actual, "field 'account'", TextView.class);
        target.offer = Utils.findRequiredViewAsType(source, cz.gartelix.lois.R.id.platform_update_offer, "field 'offer'", LinearLayout.class);
        target.platform = Utils.findRequiredViewAsType(source, cz.gartelix.lois.R.id.platform, "field 'platform'", TextView.class);
        target.buy = Utils.findRequiredViewAsType(source, cz.gartelix.lois.R.id.buy_update, "field 'buy'", Button.class);
        view = Utils.findRequiredView(source, cz.gartelix.lois.R.id.settings_account_logout, "method 'logoutClick'");
        viewLogout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.logoutClick();
            }
        });
    }

    @Override
    public void unbind() {
        FragmentSettingsAccount target = this.target;
        // A second unbind throws instead of passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.changePasswordButton = null;
        target.resetPasswordButton = null;
        target.account = null;
        target.offer = null;
        target.platform = null;
        target.buy = null;

        // The listeners are removed so the views no longer reference the fragment.
        viewChangePassword.setOnClickListener(null);
        viewChangePassword = null;
        viewResetPassword.setOnClickListener(null);
        viewResetPassword = null;
        viewLogout.setOnClickListener(null);
        viewLogout = null;
    }
}
