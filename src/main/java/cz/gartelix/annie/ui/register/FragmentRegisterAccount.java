/*
 * Registration screen that collects an email and a password entered twice, checks them as the user
 * types, and creates an account on the server. register() asks the user to confirm the email, and
 * startRegistration() then hashes the password and calls RestApi.registerAccount with
 * registerCallback. For builds other than cindy and penny, startRegistration() first requires a
 * matching in-app purchase or a promo code. On success, finishRegistration() stores the account
 * and opens ActivityMain. Facebook and Google sign-in reach finishRegistration() through their own
 * RestApi calls. The validity flags, hashedPassword, purchase and the billing client built in
 * a(Context) are shared state between these listeners and callbacks.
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
import android.support.v4.app.TaskStackBuilder;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.billingclient.api.Purchase;
import com.crashlytics.android.a.ai;
import com.facebook.FacebookCallback;
import com.facebook.login.widget.LoginButton;
import com.facebook.FacebookSdk;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.SignInButton;

import analytics.tracking.AnalyticsTracker;
import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.util.PurchaseUpdateListener;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.annie.util.textwatcher.EmailTextWatcher;
import cz.gartelix.annie.util.textwatcher.PasswordTextWatcher;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.responses.DefaultResponse;
import cz.gartelix.annie.ui.dialog.AlertDialogFragment;
import cz.gartelix.annie.ui.landingpage.ActivityJoinAccount;
import cz.gartelix.annie.ui.landingpage.ActivityMain;
import cz.gartelix.lois.R;

/**
 * Implements OnEditorActionListener so that the keyboard action on the confirm-password field can
 * start register().
 */
public class FragmentRegisterAccount extends Fragment implements TextView.OnEditorActionListener {
    private static final String TAG = FragmentRegisterAccount.class.getSimpleName();

    /**
     * These view fields are filled by FragmentRegisterAccount_ViewBinding from the inflated
     * layout, and its unbind sets them back to null.
     */
    @BindView
    AutoCompleteTextView emailView;
    @BindView
    EditText passwordView;
    @BindView
    EditText passwordConfirmView;
    @BindView
    TextInputLayout emailTil;
    @BindView
    TextInputLayout passwordTil;
    @BindView
    TextInputLayout passwordConfirmTil;
    @BindView
    Button registerButton;
    @BindView
    LinearLayout orSeparator;
    @BindView
    LinearLayout signInMasterButton;
    @BindView
    ProgressBar progress;
    @BindView
    LoginButton facebookButton;
    @BindView
    SignInButton googleButton;

    /**
     * Each flag is set by one field's text watcher. They start false, so onEditorAction treats the
     * form as invalid until every watcher has reported true.
     */
    private boolean emailValid = false;
    private boolean passwordValid = false;
    private boolean passwordConfirmValid = false;
    /**
     * Both values are read from the bundle in the view-creation method and may be null. Together
     * they decide whether sign-in is offered and whether a purchase qualifies.
     */
    private String orderId;
    private String promoCode;
    /**
     * Created in a(Context) and released and set to null in f(). startRegistration() queries it,
     * and registerCallback uses it for the matched purchase.
     */
    private com.android.billingclient.api.b_2 billingClient;
    /**
     * Holds the purchase matched in startRegistration(). When it is non-null, registerCallback
     * passes it to billingClient before finishing.
     */
    private Purchase purchase;
    /**
     * Set only by startRegistration(), so on the Facebook and Google paths the password extra sent
     * to ActivityMain stays as it was.
     */
    private String hashedPassword;

    @Override
    public void a(Context context) {
        super.a(context);

        billingClient = com.android.billingclient.api.b_2.a(context)
                .a(new PurchaseUpdateListener())
                .a();
        billingClient.a(new com.android.billingclient.api.d_2() {
            @Override
            public void c_(int responseCode) {
                // A response code of 0 is the success case; any other code is logged with its
                // value.
                if (responseCode != 0)
                    Log.w(TAG, "Billing connection failed: " + responseCode);
            }

            @Override
            public void E_() {
                Log.w(TAG, "Billing disconnected");
            }
        });
    }

    @Override
    public void f() {
        billingClient.a();
        billingClient = null;

        super.f();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Devices that DeviceUtils.isTablet rejects get their orientation fixed with
        // SCREEN_ORIENTATION_NOSENSOR.
        if (!DeviceUtils.isTablet((Context) o()))
            o().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

        // The Facebook SDK is initialised with the build name for builds other than cindy and
        // penny.
        if (!"lois".equals("cindy") && !"lois".equals("penny")) {
            FacebookSdk.a("lois");
            FacebookSdk.a(m().getApplicationContext());
        }

        View view = inflater.inflate(R.layout.fragment_register_account, container, false);
        ButterKnife.a(this, view);

        AnalyticsTracker.trackArguments(k());

        orderId = k().getString("orderId");
        promoCode = k().getString("promoCode");

        emailTil.setErrorEnabled(true);
        passwordTil.setErrorEnabled(true);
        passwordConfirmTil.setErrorEnabled(true);
        passwordConfirmView.setOnEditorActionListener(this);

        // A promo code without an order id hides the sign-in option and its separator, leaving
        // only registration on screen.
        if (promoCode != null && orderId == null) {
            signInMasterButton.setVisibility(View.GONE);
            orSeparator.setVisibility(View.GONE);
        }

        // Facebook login and Google login are only available to the cindy and penny flavors
        if (!"lois".equals("cindy") && !"lois".equals("penny")) {
            facebookButton.setVisibility(View.GONE);
            googleButton.setVisibility(View.GONE);
        } else {
            // For cindy and penny, the sign-in button gives way to Facebook and Google. The
            // Facebook button asks for email and public_profile and reports through
            // ActivityJoinAccount.callbackManager, which a(int,int,Intent) feeds.
            signInMasterButton.setVisibility(View.GONE);
            facebookButton.setReadPermissions("email", "public_profile");
            facebookButton.setFragment(this);
            facebookButton.a(ActivityJoinAccount.callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
                @Override
                public void a(com.facebook.login.o loginResult) {
                    // Inputs are locked and progress shown before the two-step server call, and
                    // every failure branch below unlocks them again.
                    setInputsEnabled(false);
                    setProgressVisible(true);

                    // The server login with a value taken from loginResult runs first. Only on
                    // code 0 is the account email fetched, and that email becomes the stored
                    // account name in finishRegistration() with no link to open.
                    RestApi.loginWithFacebook(new Response.b_2<DefaultResponse>() {
                        @Override
                        public void onResponse(DefaultResponse response) {
                            if (response.getCode() == 0) {
                                RestApi.fetchAccountEmail(new Response.b_2<DefaultResponse>() {
                                    @Override
                                    public void onResponse(DefaultResponse response) {
                                        if (response.getCode() == 0) {
                                            Log.d(TAG, response.getData());
                                            finishRegistration(null, response.getData());
                                        } else {
                                            setInputsEnabled(true);
                                            setProgressVisible(false);
                                            Log.e(TAG, response.toString());
                                        }
                                    }
                                }, null);
                            } else {
                                setInputsEnabled(true);
                                setProgressVisible(false);
                                Log.e(TAG, response.toString());
                            }
                        }
                    }, loginResult.a().d(), null, null);

                }

                @Override
                public void a() {
                }

                @Override
                public void a(com.facebook.k exception) {
                    // A Facebook error is only logged; the inputs were not locked on this path, so
                    // nothing needs restoring.
                    Log.w(TAG, exception);
                }
            });

            // o() must be an ActivityRegister here, because it supplies both the sign-in scopes
            // and the API client used for the sign-in intent.
            ActivityRegister activity = (ActivityRegister) o();
            googleButton.setScopes(activity.getSignInOptions().b());
            googleButton.setOnClickListener(v -> {
                Intent intent = com.google.android.gms.auth.api.a_2.h.a(activity.getGoogleApiClient());
                // Request code 45 is the value a(int,int,Intent) checks to pick up the Google
                // result.
                startActivityForResult(intent, 45);
            });
        }

        /*
         enable register button only if all inputs are valid
          */
        emailView.addTextChangedListener(new EmailTextWatcher(emailView, result -> {
            // The confirm watcher checks only the field's own format; equality of the two
            // passwords is checked later in register(). Each callback recomputes the button from
            // all three flags.
            emailValid = result;
            updateRegisterButton();
        }));
        passwordView.addTextChangedListener(new PasswordTextWatcher(passwordView, result -> {
            passwordValid = result;
            updateRegisterButton();
        }));
        passwordConfirmView.addTextChangedListener(new PasswordTextWatcher(passwordConfirmView, result -> {
            passwordConfirmValid = result;
            updateRegisterButton();
        }));

        // When GET_ACCOUNTS is already granted, the device account emails become autocomplete
        // suggestions. Otherwise the permission is requested with code 878, and the adapter is
        // filled when that grant arrives.
        if (android.support.v4.a.b_2.a(m(), Manifest.permission.GET_ACCOUNTS) == PackageManager.PERMISSION_GRANTED) {
            emailView.setAdapter((ArrayAdapter<String>) new ArrayAdapter(m(), R.layout.support_simple_spinner_dropdown_item, DeviceUtils.getAccountEmails(m()).toArray()));
        } else {
            Log.w(TAG, Manifest.permission.GET_ACCOUNTS);
            a(new String[]{Manifest.permission.GET_ACCOUNTS}, 878);
        }

        return view;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void a(int requestCode, String[] permissions, int[] grantResults) {
        // Maps each requested permission to its result, so the lookup does not depend on array
        // order. If GET_ACCOUNTS is missing from the arrays, the lookup returns null and no
        // adapter is set.
        android.support.v4.h.a_2<String, Integer> permissionsMap = new android.support.v4.h.a_2<>(permissions.length);
        for (int i = 0; i < permissions.length; i++)
            permissionsMap.put(permissions[i], grantResults[i]);

        switch (requestCode) {
            case 878:
                Integer accountsResult = permissionsMap.get(Manifest.permission.GET_ACCOUNTS);
                if (accountsResult != null && accountsResult == PackageManager.PERMISSION_GRANTED)
                    emailView.setAdapter((ArrayAdapter<String>) new ArrayAdapter(m(), R.layout.support_simple_spinner_dropdown_item, DeviceUtils.getAccountEmails(m()).toArray()));
                break;

            default:
                Log.w(TAG, "Unknown permissions result " + requestCode);
        }

    }

    @Override
    public void g() {
        super.g();

        o().setTitle(R.string.register_account);
    }

    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        if (requestCode == 45) {
            com.google.android.gms.auth.api.signin.d_2 result = com.google.android.gms.auth.api.a_2.h.a(data);
            // On a successful sign-in, the server login runs with acct.b(), and on code 0 acct.c()
            // is stored as the account name. A failed sign-in is only logged and leaves the inputs
            // enabled.
            if (result.c()) {
                final GoogleSignInAccount acct = result.a();
                Log.d(TAG, "Email: " + acct.c());

                setInputsEnabled(false);
                setProgressVisible(true);
                RestApi.loginWithGoogle(new Response.b_2<DefaultResponse>() {
                    @Override
                    public void onResponse(DefaultResponse response) {
                        if (response.getCode() == 0) {
                            finishRegistration(null, acct.c());
                        } else {
                            setInputsEnabled(true);
                            setProgressVisible(false);
                            Log.e(TAG, response.toString());
                        }
                    }
                }, acct.b(), null, null);
            } else {
                Log.e(TAG, "Google login failed: " + result.b());
            }
        }

        super.a(requestCode, resultCode, data);
        ActivityJoinAccount.callbackManager.a(requestCode, resultCode, data);
    }

    @OnClick
    void signInMaster() {
        ((ActivityRegister) o()).showSignInFragment(orderId, promoCode);
    }

    @OnClick
    void register() {
        final String email = emailView.getText().toString();
        final String password = passwordView.getText().toString();
        final String passwordConfirm = passwordConfirmView.getText().toString();
        if (!password.equals(passwordConfirm)) {
            Toast.makeText(o(), R.string.error_different_passwords, Toast.LENGTH_SHORT).show();
            return;
        }

        new AlertDialog.a_2(o())
                .b(String.format(p().getString(R.string.confirm_correct_email), email))
                .a(R.string.yes, (dialog, which) -> {
                    startRegistration(email, password);
                })
                .b(R.string.no, (dialog, which) -> {
                    if (emailView.requestFocus()) {
                        emailView.selectAll();
                        InputMethodManager m = (InputMethodManager) o().getSystemService(Context.INPUT_METHOD_SERVICE);
                        m.showSoftInput(emailView, InputMethodManager.SHOW_IMPLICIT);
                    }
                })
                .c();
    }

    /**
     * Locks the UI and stores the hashed password for finishRegistration(). cindy and penny
     * register with no order, purchase data or promo code. Other builds need an in-app purchase
     * first.
     */
    private void startRegistration(String email, String password) {
        setInputsEnabled(false);
        setProgressVisible(true);
        hashedPassword = DeviceUtils.hashPassword(password);

        switch ("lois") {
            case "cindy":
            case "penny":
                RestApi.registerAccount(
                        m(),
                        email, hashedPassword,
                        null,
                        null,
                        null,
                        false,
                        registerCallback
                );
                break;

            default:
                // A result.a() of 0 is the only case in which the purchase list is read.
                Purchase.PurchasesResult result = billingClient.a("inapp");
                if (result.a() == 0) {
                    // Only the first purchase whose b() is family_account, platform_single or
                    // platform_update is considered, because the method returns right after it.
                    // That purchase is registered if its a() equals orderId or a promo code is
                    // present; otherwise the UI is unlocked with an error toast.
                    for (Purchase purchase : result.b()) {
                        if (purchase.b().equals("family_account") || purchase.b().equals("platform_single") || purchase.b().equals("platform_update")) {
                            this.purchase = purchase;
                            final String data = purchase.d();

                            if (purchase.a().equals(orderId) || promoCode != null) {
                                Log.d(TAG, "Purchase data: " + data);

                                RestApi.registerAccount(
                                        m(),
                                        email, hashedPassword,
                                        orderId,
                                        data,
                                        promoCode,
                                        false,
                                        registerCallback
                                );
                            } else {
                                Toast.makeText(o(), "Invalid purchase!", Toast.LENGTH_LONG).show();
                                setInputsEnabled(true);
                                setProgressVisible(false);
                            }

                            return;
                        }
                    }
                } else {
                    // On a failed query the saved purchase is cleared, so registerCallback cannot
                    // act on an earlier one, and the raw code is shown to the user.
                    purchase = null;
                    Toast.makeText(o(), String.valueOf(result.a()), Toast.LENGTH_LONG).show();
                    setInputsEnabled(true);
                    setProgressVisible(false);
                }
                break;
        }
    }

    /**
     * Stores the account under the given name, and only after storing finishes does it log an
     * Answers event and navigate. If o() is null by then, navigation is skipped.
     */
    private void finishRegistration(final String queryDataString, final String savedJoystickProfileName) {
        DeviceUtils.storeAccount(m(), savedJoystickProfileName, () -> {
            com.crashlytics.android.answers.Answers.c().a(new ai());
            if (o() != null) {
                Intent profileIntent = new Intent(o(), ActivityMain.class);
                // ActivityMain starts as a new task with the back stack above it cleared. It
                // receives the email field's text and hashedPassword as extras, whichever path led
                // here.
                profileIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                profileIntent.putExtra("hamburgerLogin", emailView.getText().toString());
                profileIntent.putExtra("hamburgerPassword", hashedPassword);

                if (queryDataString != null) {
                    // Open the returned link on top of the main activity
                    Intent songIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(queryDataString));
                    // A non-null queryDataString is parsed as a URI and opened in a view intent
                    // stacked above ActivityMain, so going back lands on the main screen.
                    TaskStackBuilder.a((Context) o())
                            .a(profileIntent)
                            .a(songIntent)
                            .a();
                } else {
                    // Go to main app normally
                    a(profileIntent);
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Reacts to the keyboard's done action or the app's action_id_register, and returns true
        // to consume either. If any field is invalid, it hides the keyboard and shows an error
        // toast instead of registering.
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == p().getInteger(R.integer.action_id_register)) {
            if (!emailValid || !passwordValid || !passwordConfirmValid) {
                InputMethodManager manager = (InputMethodManager) o().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(passwordConfirmView.getWindowToken(), 0);

                Toast.makeText(o(), R.string.error_code_51009, Toast.LENGTH_SHORT).show();
                return true;
            }

            register();
            return true;
        }

        return false;
    }

    private void updateRegisterButton() {
        registerButton.setEnabled(emailValid && passwordValid && passwordConfirmValid);
    }

    /**
     * Re-enabling turns registerButton on regardless of the validity flags, until the next watcher
     * callback recomputes it.
     */
    private void setInputsEnabled(boolean enabled) {
        emailView.setEnabled(enabled);
        passwordView.setEnabled(enabled);
        passwordConfirmView.setEnabled(enabled);
        registerButton.setEnabled(enabled);
    }

    private void setProgressVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the other views do
        // not shift.
        progress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Shared by both registerAccount calls. On code 0 with a matched purchase, billingClient.a is
     * called with purchase.c(), and registration finishes only if that returns 0, passing the
     * server data as the link to open. Without a purchase it finishes directly with no link.
     */
    private final Response.b_2<DefaultResponse> registerCallback = new Response.b_2<DefaultResponse>() {
        @Override
        public void onResponse(DefaultResponse response) {
            if (response.getCode() == 0) {
                Log.d(TAG, "Family Account registered, data: \"" + response.getData() + "\"");

                if (purchase != null) {
                    billingClient.a(purchase.c(), (responseCode, purchaseToken) -> {
                        if (responseCode == 0)
                            finishRegistration(response.getData(), emailView.getText().toString());
                        else {
                            Toast.makeText(m(), String.valueOf(responseCode), Toast.LENGTH_LONG).show();
                            setInputsEnabled(true);
                            setProgressVisible(false);
                        }
                    });
                } else {
                    Log.d(TAG, "... with promo code " + promoCode);
                    finishRegistration(null, emailView.getText().toString());
                }
            } else if (response.getCode() == 51020) {
                Log.w(TAG, response.getData());
                setInputsEnabled(true);
                setProgressVisible(false);

                new AlertDialog.a_2(m())
                        .b(R.string.account_exists_on_joy)
                        .a(R.string.login, (dialog, which) -> ((ActivityRegister) o()).showSignInFragment(orderId, promoCode))
                        .b(R.string.cancel, (dialog, which) -> {
                            if (emailView.requestFocus()) {
                                emailView.selectAll();
                                InputMethodManager manager = (InputMethodManager) m().getSystemService(Context.INPUT_METHOD_SERVICE);
                                manager.showSoftInput(emailView, InputMethodManager.SHOW_IMPLICIT);
                            }
                        })
                        .c();
            } else {
                Log.e(TAG, "ERROR: CODE " + response.getCode() + ", " + response.getData());
                setInputsEnabled(true);
                setProgressVisible(false);

                // When RestApi.getErrorMessage has no text for the code, the server's data string
                // is shown instead. The dialog is shown through q() under the tag RegistrationNok.
                String errorMessage = RestApi.getErrorMessage(response.getCode());
                AlertDialogFragment notification = AlertDialogFragment.newInstance(4,
                        AppController.a().getApplicationContext().getResources().getString(R.string.error),
                        errorMessage == null ? response.getData() : errorMessage,
                        AppController.a().getApplicationContext().getResources().getString(R.string.ok));
                notification.a(q(), "RegistrationNok");
            }
        }
    };
}
