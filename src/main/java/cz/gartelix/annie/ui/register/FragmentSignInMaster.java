/*
 * Runs the sign-in form that registers a family account. Both text watchers update their validity
 * flags, and updateSignInButton enables the register view only when both are true. On register,
 * the password is hashed and the in-app purchases from billingClient are scanned for one of three
 * product ids. The matching purchase token is then sent to the server with orderId and promoCode.
 * registerListener handles the reply: with a purchase it waits for billingClient.a on that
 * purchase before navigateToMain sets up the device account and opens ActivityMain. billingClient
 * is built in onAttach and nulled in f(), so registering needs an attached fragment.
 */
package cz.gartelix.annie.ui.register;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.util.ArrayMap;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.volley.Response;
import com.crashlytics.android.a.ai;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.responses.DefaultResponse;
import cz.gartelix.annie.ui.landingpage.ActivityMain;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.annie.util.PurchaseUpdateListener;
import cz.gartelix.annie.util.watcher.EmailTextWatcher;
import cz.gartelix.annie.util.watcher.PasswordTextWatcher;
import cz.gartelix.lois.R;

public class FragmentSignInMaster extends Fragment implements TextView.OnEditorActionListener {
    private static final String TAG = FragmentSignInMaster.class.getSimpleName();

    /**
     * The BindView fields are assigned by FragmentSignInMaster_ViewBinding and set back to null by
     * its unbind, so they hold views only while bound.
     */
    @BindView
    TextInputLayout emailTil;
    @BindView
    TextInputLayout passwordTil;
    @BindView
    AutoCompleteTextView emailView;
    @BindView
    EditText passwordView;
    @BindView
    LinearLayout signInMaster;
    @BindView
    ProgressBar progress;

    /**
     * Each flag is written by its text watcher's callback. Both must be true before the register
     * view or the keyboard action starts registration.
     */
    private boolean emailValid = false;
    private boolean passwordValid = false;

    /**
     * Read from the fragment arguments in onCreateView. A purchase whose a() differs from orderId
     * is accepted only when promoCode is non-null.
     */
    private String orderId;
    private String promoCode;
    /**
     * Stored so navigateToMain, which runs after the asynchronous server reply and account setup,
     * can pass the hashed form on as an extra.
     */
    private String hashedPassword;

    private BillingClient billingClient;
    /**
     * The purchase whose token went out with the registration. registerListener runs
     * billingClient.a on it before navigating. It is reset to null when the purchase query returns
     * a nonzero code.
     */
    private Purchase selectedPurchase;

    @Override
    public void g() {
        super.g();
        o().setTitle(R.string.sign_in);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A fresh client with a PurchaseUpdateListener is built on every attach and dropped in
        // f(). Code that uses billingClient therefore relies on the fragment being attached.
        billingClient = BillingClient.a(context)
                .a(new PurchaseUpdateListener())
                .a();

        billingClient.a(new BillingClientStateListener() {
            @Override
            public void c_(int responseCode) {
                // Only a nonzero code is logged; a zero code needs no action here.
                if (responseCode != 0) {
                    Log.w(TAG, "Billing connection failed: " + responseCode);
                }
            }

            @Override
            public void E_() {
                Log.w(TAG, "Billing disconnected");
            }
        });
    }

    @Override
    public void f() {
        // Called while the reference still exists, before the field is cleared and super.f() runs.
        // onAttach builds a new client on the next attach.
        billingClient.a();
        billingClient = null;

        super.f();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Phones ignore the rotation sensor; tablets keep the default orientation.
        if (!DeviceUtils.isTablet(o())) {
            o().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        }
        View root = inflater.inflate(R.layout.fragment_sign_in_master, container, false);
        ButterKnife.bind(this, root);
        c.a.a_2.a(k());
        // orderId and promoCode are each null when their key is absent from the arguments.
        Bundle arguments = k();
        orderId = arguments.getString("orderId");
        promoCode = arguments.getString("promoCode");


        // The register view starts disabled. Only updateSignInButton enables it, once both
        // watchers report valid input.
        signInMaster.setEnabled(false);
        emailTil.setErrorEnabled(true);
        passwordTil.setErrorEnabled(true);
        emailView.addTextChangedListener(new EmailTextWatcher(emailView, valid -> {
            emailValid = valid;
            updateSignInButton();
        }));
        passwordView.addTextChangedListener(new PasswordTextWatcher(passwordView, valid -> {
            passwordValid = valid;
            updateSignInButton();
        }));

        // With account access already granted, the email field gets a dropdown of the device
        // accounts. Otherwise access is requested with code 878, and onRequestPermissionsResult
        // sets the same adapter if the user grants it.
        if (android.support.v4.a.b_2.a(m(), Manifest.permission.GET_ACCOUNTS) ==
                PackageManager.PERMISSION_GRANTED) {
            emailView.setAdapter(new ArrayAdapter<Object>(m(),
                    R.layout.support_simple_spinner_dropdown_item,
                    DeviceUtils.getAccounts(m()).toArray()));
        }
        else {
            Log.w(TAG, Manifest.permission.GET_ACCOUNTS);
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, 878);
        }

        return root;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[],
            final int[] grantResults) {
        // Pairs each permission with its result by index, so the lookup by name below works
        // whatever order the arrays use.
        ArrayMap<String, Integer> permissionResults = new ArrayMap<>(permissions.length);
        for (int i = 0; i < permissions.length; i++) {
            permissionResults.put(permissions[i], grantResults[i]);
        }

        switch (requestCode) {
            case 878:
                // the result arrays are empty when the request was interrupted
                Integer accountsResult = permissionResults.get(Manifest.permission.GET_ACCOUNTS);
                // A null entry is treated like a denial and leaves the email field without
                // suggestions.
                if (accountsResult != null
                        && accountsResult == PackageManager.PERMISSION_GRANTED) {
                    emailView.setAdapter(new ArrayAdapter<Object>(m(),
                            R.layout.support_simple_spinner_dropdown_item,
                            DeviceUtils.getAccounts(m()).toArray()));
                }
                break;
            default:
                Log.w(TAG, "Unknown permissions result " + requestCode);
        }
    }

    /**
     * Called from both watchers after each flag update, so the view follows the latest pair. For
     * example, a valid email with a still invalid password leaves it disabled.
     */
    private void updateSignInButton() {
        signInMaster.setEnabled(emailValid && passwordValid);
        signInMaster.setClickable(emailValid && passwordValid);
    }

    /**
     * Set to false before each request and back to true on every failure path, so the user can
     * correct the input and retry.
     */
    private void setFormEnabled(boolean enabled) {
        emailView.setEnabled(enabled);
        passwordView.setEnabled(enabled);
        signInMaster.setEnabled(enabled);
        signInMaster.setClickable(enabled);
    }

    private void showProgress(boolean show) {
        // INVISIBLE rather than GONE keeps the bar's space, so the layout does not shift when
        // progress appears.
        progress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Wired to the sign_in_master view by FragmentSignInMaster_ViewBinding through a debouncing
     * listener, and also called from onEditorAction.
     */
    @OnClick
    void register() {
        startRegistration(emailView.getText().toString(), passwordView.getText().toString());
    }

    private void startRegistration(String email, String password) {
        setFormEnabled(false);
        showProgress(true);
        hashedPassword = DeviceUtils.hashPassword(password);

        // Purchases are queried by type "inapp". Only a zero a() code lets the list from b() be
        // scanned.
        Purchase.PurchasesResult purchaseResult = billingClient.a("inapp");
        if (purchaseResult.a() == 0) {
            for (Purchase purchase : purchaseResult.b()) {
                // Only the first purchase whose b() matches one of the three ids is used, and the
                // method returns after handling it.
                if (purchase.b().equals("family_account") ||
                        purchase.b().equals("platform_single") ||
                        purchase.b().equals("platform_update")) {
                    selectedPurchase = purchase;
                    String purchaseToken = purchase.d();
                    // A purchase is rejected only when both conditions hold. For example, an a()
                    // that differs from orderId still registers if promoCode is "X".
                    if (!purchase.a().equals(orderId) && promoCode == null) {
                        Toast.makeText(o(), "Invalid purchase!", Toast.LENGTH_LONG)
                                .show();
                        setFormEnabled(true);
                        showProgress(false);
                    }
                    else {
                        Log.d(TAG, "Purchase data: " + purchaseToken);
                        RestApi.registerFamilyAccount(m(), email, hashedPassword,
                                orderId, purchaseToken, promoCode, true, registerListener);
                    }
                    return;
                }
            }
        }
        else {
            // A failed query clears any earlier purchase and shows the raw code as the toast text.
            selectedPurchase = null;
            Toast.makeText(o(), String.valueOf(purchaseResult.a()),
                    Toast.LENGTH_LONG).show();
            setFormEnabled(true);
            showProgress(false);
        }
    }

    private final Response.Listener<DefaultResponse> registerListener =
            new Response.Listener<DefaultResponse>() {
        @Override
        public void onResponse(DefaultResponse response) {
            // A zero code means registration succeeded; any other code is reported to the user as
            // a wrong email or password.
            if (response.getCode() == 0) {
                Log.d(TAG, "Family Account registered.");
                // With a purchase, navigation waits until billingClient.a, given the purchase's
                // c(), calls back with 0; a nonzero result re-enables the form. Without a
                // purchase, navigation starts at once with no update URL.
                if (selectedPurchase != null) {
                    billingClient.a(selectedPurchase.c(), (r, s) -> {
                        if (r == 0) {
                            // response.getData() becomes the update URL passed to navigateToMain.
                            navigateToMain(response.getData());
                        }
                        else {
                            Toast.makeText(m(), String.valueOf(r),
                                    Toast.LENGTH_LONG).show();
                            setFormEnabled(true);
                            showProgress(false);
                        }
                    });
                }
                else {
                    Log.d(TAG, "... with promo code " + promoCode);
                    navigateToMain(null);
                }
            }
            else {
                Log.e(TAG, "ERROR: CODE " + response.getCode() + ", " +
                        response.getData());
                // Uses the application instance rather than the fragment's host, so the toast can
                // still be shown if the reply arrives late.
                Toast.makeText(AppController.getInstance(), R.string.wrong_email_pw,
                        Toast.LENGTH_LONG).show();
                setFormEnabled(true);
                showProgress(false);
            }
        }
    };

    private void navigateToMain(String updateUrl) {
        // The email is read from the field again here rather than taken from startRegistration's
        // argument.
        DeviceUtils.setupDeviceAccount(m(), emailView.getText().toString(), () -> {
            com.crashlytics.android.answers.Answers.c().a(new ai());
            // The setup callback may run after the fragment has lost its host, so o() is checked
            // for null before any intent is built.
            if (o() != null) {
                Intent intent = new Intent(o(), ActivityMain.class);
                // CLEAR_TOP with NEW_TASK removes activities above an existing ActivityMain in its
                // task instead of stacking another copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("hamburgerLogin", emailView.getText().toString());
                intent.putExtra("hamburgerPassword", hashedPassword);

                if (updateUrl != null) {
                    Intent updateIntent =
                            new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
                    // With an update URL, the built stack puts ActivityMain below a VIEW intent
                    // for that URL, so going back from the URL lands on the main screen.
                    TaskStackBuilder.a(o()).a(intent).a(updateIntent).a();
                }
                else {
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Handles both the IME Done action and the register action id from resources. Returning
        // true consumes the action so the keyboard's default handling does not also run.
        if (id == EditorInfo.IME_ACTION_DONE || id == p().getInteger(R.integer.action_id_register)) {
            // Invalid input hides the keyboard and shows a short error toast instead of starting
            // registration.
            if (emailValid && passwordValid) {
                register();
            }
            else {
                ((InputMethodManager) o()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(passwordView.getWindowToken(), 0);
                Toast.makeText(o(), cz.gartelix.lois.R.string.error_code_51009,
                        Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return false;
    }
}
