/*
 * Hosts the sign-up and sign-in screens and runs email, Google and Facebook logins through an
 * AuthService built from the app hash and language in the intent. An int extra picks the first
 * fragment: 1 for registration, 2 for login, anything else for the account choice screen. Success
 * sets a result and finishes: code 1 after registration, with the entered email and password, and
 * code 2 after any login. On failure, the email paths pass the result to the caller's callback;
 * the Google and Facebook paths show a toast and log it.
 */
package cz.talsator.massdkandroid;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import cz.gartelix.lois.R;
import cz.talsator.massdkandroid.Rest.CallResult;

public class AccountActivity extends android.support.v7.app.AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "AccountActivity";

    /**
     * Called by registerWithEmail only when the result code is not 0; on success the activity
     * finishes instead.
     */
    public interface RegistrationCallback {
        void onResult(CallResult callResult);
    }

    /**
     * Called by loginWithEmail only for a non-zero result code; code 0 finishes the activity
     * instead.
     */
    public interface LoginCallback {
        void onResult(CallResult callResult);
    }

    /**
     * Static, so every instance shares one callback manager; onActivityResult forwards each result
     * to it.
     */
    static final com.facebook.f callbackManager = com.facebook.f.a_2.a();
    public static boolean isEnabled = true;
    private GoogleApiClient googleApiClient;
    private GoogleSignInOptions signInOptions;
    private AuthService authService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent incoming = getIntent();

        // The options and the API client are built once per activity and exposed through the
        // package-private getters below.
        signInOptions = new GoogleSignInOptions.a_2(GoogleSignInOptions.f)
                .b().a(getString(R.string.google_server_client_id))
                    .d();
        googleApiClient = new GoogleApiClient.Builder(this)
                .a(this, this)
                .a(com.google.android.gms.auth.api.a_2.e, signInOptions)
                    .b();

        i().a(true);
        setTitle(""); // Just to get rid of label in action bar
        authService = new AuthService(incoming.getStringExtra(getString(R.string.key_apphash)),
                incoming.getStringExtra(getString(R.string.key_language)) , this);
        // A missing extra yields -545646, which falls to the default case and shows the account
        // choice screen; only 1 and 2 open registration or login directly.
        int intent =  incoming.getIntExtra("register_or_login_intent", -545646);

        switch (intent) {
            case 1:
                g().a().b(android.R.id.content,
                        new RegisterFragment()).c();
                break;
            case 2:
                g().a().b(android.R.id.content,
                    new LoginFragment()).c();
                break;
            default:
                g().a().b(android.R.id.content, new AccountChoiceFragment()).c();
        }
    }

    GoogleApiClient getGoogleApiClient() {
        return googleApiClient;
    }

    GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }

    public void loginWithEmail(final String email, String password, final LoginCallback callback) {
        authService.login(email, password, true, new AuthService.AuthCallback() {
            @Override
            public void onResult(CallResult callResult) {
                if (callResult.getCode() == 0) {
                    setResult(2, new Intent());
                    finish();
                } else callback.onResult(callResult);
            }
        });
    }

    /**
     * Success returns result code 1 with the entered email and password in the result intent,
     * under keys read from string resources.
     */
    public void registerWithEmail(final String email, String firstname, final String password, String lastname, final RegistrationCallback callback) {
        authService.register(email, firstname, password, lastname, new AuthService.AuthCallback() {
            @Override
            public void onResult(CallResult callResult) {
                if (callResult.getCode() == 0) {
                    Log.i(TAG, "Registration ok!!!!");
                    Intent intent = new Intent();
                    intent.putExtra(getString(R.string.sp_user_login), email);
                    intent.putExtra(getString(R.string.sp_user_password), password);
                    setResult(1, intent);
                    finish();
                } else callback.onResult(callResult);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button behaves like back, but super still runs and its value is returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The callback hops to the UI thread before finishing or showing a toast. A failure with code
     * 401 and message Unauthorized shows "401 Unauthorized".
     */
    public void loginWithGoogle(final String idToken) {
        authService.loginWithGoogle(idToken, new AuthService.AuthCallback() {
            @Override
            public void onResult(final CallResult callResult) {
                AccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callResult.getCode() == 0) {
                            setResult(2, new Intent());
                            finish();
                        } else {
                            String errorMessage = callResult.getCode() + " " + callResult.getMessage();
                            Toast.makeText(AccountActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            Log.e(TAG, errorMessage);
                        }
                    }
                });
            }
        });
    }

    void setupFacebookLogin(LoginButton loginButton) {
        // The button reports to the shared callback manager, which fires only once
        // onActivityResult forwards the login activity's result.
        loginButton.setReadPermissions("email", "public_profile");
        loginButton.a(callbackManager, new com.facebook.FacebookCallback<LoginResult>() {
            final String tag = AccountActivity.TAG + "Facebook";

            @Override
            public void a(LoginResult loginResult) {
                // The access token string from a successful login goes to loginWithFacebook;
                // cancellation and errors are only logged under the tag AccountActivityFacebook.
                String accessToken = loginResult.a().d();
                loginWithFacebook(accessToken);
            }

            @Override
            public void a() {
                Log.d(tag, "Cancel");
            }

            @Override
            public void a(com.facebook.k error) {
                Log.w(tag, error);
            }
        });
    }

    /**
     * Same flow as loginWithGoogle, but the Facebook access token is sent to AuthService.
     */
    public void loginWithFacebook(String accessToken) {
        authService.loginWithFacebook(accessToken, new AuthService.AuthCallback() {
            @Override
            public void onResult(final CallResult callResult) {
                AccountActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callResult.getCode() == 0) {
                            setResult(2, new Intent());
                            finish();
                        } else {
                            String errorMessage = callResult.getCode() + " " + callResult.getMessage();
                            Toast.makeText(AccountActivity.this, errorMessage, Toast.LENGTH_LONG).show();
                            Log.e(TAG, errorMessage);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "Result from " + requestCode);
        // Result of the Google sign-in flow
        if (requestCode == 4546) {
            // Only a successful sign-in continues to loginWithGoogle; a failed one is logged and
            // the screen stays open.
            com.google.android.gms.auth.api.signin.d_2 result = com.google.android.gms.auth.api.a_2.h.a(data);
            if (result.c()) {
                GoogleSignInAccount acct = result.a();
                Log.d(TAG, "Email: " + acct.c());
                loginWithGoogle(acct.b());
            } else Log.e(TAG, "Google login failed: " + result.b());
        }
        // These run for every request code, so Facebook results reach callbackManager whether or
        // not the Google branch matched.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.a(requestCode, resultCode, data);
    }

    /**
     * Logs the given connection result at error level and does nothing else.
     */
    @Override
    public void a(com.google.android.gms.common.b_2 connectionResult) {
        Log.e(TAG, connectionResult.e());
    }

}
