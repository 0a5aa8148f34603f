/*
 * Binds FragmentSignInMaster's views by id from the inflated layout and sends clicks on the
 * sign_in_master view to register(). The constructor assigns all six annotated fields and keeps
 * the clicked view, so unbind can detach its listener and null every bound field.
 */
package cz.gartelix.annie.ui.register;

import android.support.design.widget.TextInputLayout;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentSignInMaster_ViewBinding implements Unbinder {
    private FragmentSignInMaster target;
    private View signInView;

    public FragmentSignInMaster_ViewBinding(FragmentSignInMaster target, View source) {
        this.target = target;

        target.emailView = Utils.b(source, R.id.sign_in_master_email,
                "field 'emailView'", AutoCompleteTextView.class);
        target.emailTil = Utils.b(source, R.id.sign_in_master_email_til,
                "field 'emailTil'", TextInputLayout.class);
        target.passwordView = Utils.b(source, R.id.sign_in_master_pass,
                "field 'passwordView'", EditText.class);
        target.passwordTil = Utils.b(source, R.id.sign_in_master_pass_til,
                "field 'passwordTil'", TextInputLayout.class);
        // The sign-in view is looked up once. The same view is then cast to LinearLayout for the
        // field and given the click listener.
        View view = Utils.a(source, R.id.sign_in_master, "field 'signInMaster' and method 'register'");
        target.signInMaster = Utils.c(view, R.id.sign_in_master, "field 'signInMaster'", LinearLayout.class);

        signInView = view;
        // A DebouncingOnClickListener drops clicks that follow each other too quickly, so a double
        // tap does not start registration twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.register();
            }
        });

        target.progress = Utils.b(source, R.id.sign_in_master_progress, "field 'progress'",
                ProgressBar.class);
    }

    @Override
    public void unbind() {
        // this.target is cleared first, so the binding no longer refers to the fragment once
        // unbind returns.
        FragmentSignInMaster target = this.target;
        this.target = null;

        target.emailView = null;
        target.emailTil = null;
        target.passwordView = null;
        target.passwordTil = null;
        target.signInMaster = null;
        target.progress = null;

        // Removing the listener stops the view from calling register() on a fragment whose fields
        // are now null.
        signInView.setOnClickListener(null);
        signInView = null;
    }
}
