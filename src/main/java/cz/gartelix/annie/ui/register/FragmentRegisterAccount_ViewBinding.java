/*
 * Binds FragmentRegisterAccount's views by id from the inflated layout and wires two click
 * handlers. The constructor fills every bound field and gives the register and sign-in views
 * debouncing listeners that call register() and signInMaster(). unbind() reverses this by nulling
 * the fields and removing the listeners, so the fragment stops holding views.
 */
package cz.gartelix.annie.ui.register;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import cz.gartelix.lois.R;

public class FragmentRegisterAccount_ViewBinding implements Unbinder {
    /**
     * The target and the two clickable views are kept only so that unbind() can clear them.
     */
    private FragmentRegisterAccount target;
    private View registerButtonView;
    private View signInMasterView;

    public FragmentRegisterAccount_ViewBinding(final FragmentRegisterAccount target, View source) {
        this.target = target;

        target.emailView = Utils.b(source, R.id.register_email, "field 'emailView'", AutoCompleteTextView.class);
        target.passwordView = Utils.b(source, R.id.register_pass, "field 'passwordView'", EditText.class);
        target.passwordConfirmView = Utils.b(source, R.id.register_pass_confirm, "field 'passwordConfirmView'", EditText.class);
        target.emailTil = Utils.b(source, R.id.register_email_til, "field 'emailTil'", TextInputLayout.class);
        target.passwordTil = Utils.b(source, R.id.register_pass_til, "field 'passwordTil'", TextInputLayout.class);
        target.passwordConfirmTil = Utils.b(source, R.id.register_pass_confirm_til, "field 'passwordConfirmTil'", TextInputLayout.class);

        View view;
        // The register view is looked up once and serves both as the button field and as the click
        // source. DebouncingOnClickListener drops taps that follow in quick succession, so a
        // double tap does not run register() twice.
        view = Utils.a(source, R.id.register_button, "field 'registerButton' and method 'register'");
        target.registerButton = Utils.c(view, R.id.register_button, "field 'registerButton'", Button.class);
        registerButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.register();
            }
        });

        target.orSeparator = Utils.b(source, R.id.register_or_separator, "field 'orSeparator'", LinearLayout.class);
        // The sign-in view is handled the same way as the register button, calling signInMaster().
        view = Utils.a(source, R.id.register_sign_in_master, "field 'signInMasterButton' and method 'signInMaster'");
        target.signInMasterButton = Utils.c(view, R.id.register_sign_in_master, "field 'signInMasterButton'", LinearLayout.class);
        signInMasterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void a(View v) {
                target.signInMaster();
            }
        });

        target.progress = Utils.b(source, R.id.register_progress, "field 'progress'", ProgressBar.class);
        target.facebookButton = Utils.b(source, R.id.facebook, "field 'facebookButton'", LoginButton.class);
        target.googleButton = Utils.b(source, R.id.google, "field 'googleButton'", SignInButton.class);
    }

    @Override
    public void unbind() {
        // target is cleared before the fields, so each binding supports exactly one unbind() call;
        // a second call finds target null.
        FragmentRegisterAccount target = this.target;
        this.target = null;

        target.emailView = null;
        target.passwordView = null;
        target.passwordConfirmView = null;
        target.emailTil = null;
        target.passwordTil = null;
        target.passwordConfirmTil = null;
        target.registerButton = null;
        target.orSeparator = null;
        target.signInMasterButton = null;
        target.progress = null;
        target.facebookButton = null;
        target.googleButton = null;

        // Removing the listeners stops the views from referencing the fragment after unbinding.
        registerButtonView.setOnClickListener(null);
        registerButtonView = null;
        signInMasterView.setOnClickListener(null);
        signInMasterView = null;
    }
}
