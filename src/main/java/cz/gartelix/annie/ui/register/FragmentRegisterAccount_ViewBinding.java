package cz.gartelix.annie.ui.register;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

import cz.gartelix.lois.R;

/**
 * Binds the registration fragment's views by resource id. The register and sign-in views also get
 * click listeners that call the fragment's annotated methods.
 */
public class FragmentRegisterAccount_ViewBinding implements Unbinder {
    private FragmentRegisterAccount target;
    /**
     * Views holding click listeners, kept as fields alongside the target.
     */
    private View registerButtonView;
    private View signInMasterView;

    public FragmentRegisterAccount_ViewBinding(final FragmentRegisterAccount target, View source) {
        this.target = target;

        target.emailView = b_2.b(source, R.id.register_email, "field 'emailView'", AutoCompleteTextView.class);
        target.passwordView = b_2.b(source, R.id.register_pass, "field 'passwordView'", EditText.class);
        target.passwordConfirmView = b_2.b(source, R.id.register_pass_confirm, "field 'passwordConfirmView'", EditText.class);
        target.emailTil = b_2.b(source, R.id.register_email_til, "field 'emailTil'", TextInputLayout.class);
        target.passwordTil = b_2.b(source, R.id.register_pass_til, "field 'passwordTil'", TextInputLayout.class);
        target.passwordConfirmTil = b_2.b(source, R.id.register_pass_confirm_til, "field 'passwordConfirmTil'", TextInputLayout.class);

        View view;
        // One lookup serves both the field and the click listener of the register button.
        view = b_2.a(source, R.id.register_button, "field 'registerButton' and method 'register'");
        target.registerButton = b_2.c(view, R.id.register_button, "field 'registerButton'", Button.class);
        registerButtonView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.register();
            }
        });

        target.orSeparator = b_2.b(source, R.id.register_or_separator, "field 'orSeparator'", LinearLayout.class);
        // Same pattern for the sign-in view, which forwards clicks to signInMaster.
        view = b_2.a(source, R.id.register_sign_in_master, "field 'signInMasterButton' and method 'signInMaster'");
        target.signInMasterButton = b_2.c(view, R.id.register_sign_in_master, "field 'signInMasterButton'", LinearLayout.class);
        signInMasterView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.signInMaster();
            }
        });

        target.progress = b_2.b(source, R.id.register_progress, "field 'progress'", ProgressBar.class);
        target.facebookButton = b_2.b(source, R.id.facebook, "field 'facebookButton'", LoginButton.class);
        target.googleButton = b_2.b(source, R.id.google, "field 'googleButton'", SignInButton.class);
    }
}
