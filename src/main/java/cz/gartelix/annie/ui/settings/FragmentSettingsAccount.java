/*
 * Shows the signed-in account with password and logout actions, and offers an in-app purchase that
 * upgrades a single-platform license to multi-platform. A BillingClient is built in onAttach with
 * this fragment as the purchase listener. updateAccountInfo, run from onCreateView, connects it
 * only when the user qualifies, adds a price to the buy button and wires the button to launch the
 * billing flow. Purchases come back through onPurchasesUpdated, are verified with the server, mark
 * AppState.current as multi-platform and are consumed. A confirmed logout calls the server, clears
 * local data and returns to ActivityMain.
 */
package cz.gartelix.annie.ui.settings;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.volley.Response;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.crashlytics.android.answers.Answers;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.AppState;
import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.utils.PurchaseUtils;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.ui.dialogs.AlertDialogFragment;
import cz.gartelix.annie.ui.landingpage.ActivityMain;
import cz.gartelix.lois.R;

import java.util.Collections;
import java.util.List;

public class FragmentSettingsAccount extends Fragment implements
        AlertDialogFragment.ConfirmDialogListener, PurchasesUpdatedListener {
    private static final String TAG = FragmentSettingsAccount.class.getSimpleName();

    @BindView(R.id.settings_account_change_password)
    Button changePasswordButton;

    @BindView(R.id.settings_account_reset_password)
    Button resetPasswordButton;

    @BindView(R.id.settings_account_actual)
    TextView account;

    @BindView(R.id.platform_update_offer)
    LinearLayout offer;

    @BindView(R.id.platform)
    TextView platform;

    @BindView(R.id.buy_update)
    Button buy;

    /**
     * Created in onAttach and set to null in f(), so it exists only between those two calls; the
     * billing callbacks below use it directly.
     */
    private BillingClient billingClient;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getActivity().setTitle(R.string.account);

        // Because this fragment is the listener, purchase flows started from the buy button report
        // back to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context)
                .setListener(this)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // analytics
        AppController.getInstance().firebaseAnalytics.setCurrentScreen(getActivity(), "settings_account", null);

        View view = inflater.inflate(R.layout.fragment_settings_account, container, false);
        ButterKnife.bind(this, view);

        // Runs after binding because it writes to the bound views.
        updateAccountInfo();

        return view;
    }

    /**
     * Nastavi mail uzivatele do TextView
     */
    private void updateAccountInfo() {
        AccountManager accountManager = AccountManager.get(getActivity());

        final Account[] accountsByType = accountManager.getAccountsByType(getString(R.string.account_type));

        // Only the first account of the app's type is shown; when there is none, or it has the
        // fixed trial account name, the trial label is shown and both password buttons are
        // disabled.
        if (accountsByType.length < 1 || accountsByType[0].name.equals("trial@app.example")) {
            account.setText(R.string.trial_account);

            resetPasswordButton.setEnabled(false);
            changePasswordButton.setEnabled(false);
        } else {
            account.setText(accountsByType[0].name);
        }

        // The offer appears only for a licensed device whose current state is single-platform and
        // not multi-platform; in every other case, including a null AppState.current, the offer
        // block is hidden and billing is never connected.
        if (DeviceUtils.isLicensed(getContext())
                && AppState.current != null && AppState.current.singlePlatform
                && !AppState.current.multiPlatform) {
            platform.setText(getString(R.string.you_have_a_license_for, "Android"));
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(int responseCode) {
                    if (responseCode == BillingClient.BillingResponse.OK) {
                        // This query only adds the price to the button text; the click listener
                        // below is set whether or not the query succeeds.
                        billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder()
                                        .setSkusList(Collections.singletonList("platform_update"))
                                        .setType("inapp")
                                        .build(),
                                (responseCode1, skuDetailsList) -> {
                                    if (responseCode1 == 0) {
                                        // Appends to the existing label, e.g. "Buy" becomes "Buy
                                        // (…)", with the part in parentheses taken from the first
                                        // entry of the details list.
                                        buy.setText(String.format("%s (%s)", buy.getText(), skuDetailsList.get(0).b()));
                                    } else {
                                        Log.w(TAG, "Getting details failed with error "
                                                + responseCode1);
                                    }
                                });
                        // A tap is logged as a checkout start and then launches the flow for the
                        // platform_update SKU with the device's purchase payload; the outcome
                        // arrives in onPurchasesUpdated.
                        buy.setOnClickListener(view -> {
                            Answers.getInstance().a(new StartCheckoutEvent().a(1));
                            billingClient.launchBillingFlow(getActivity(), BillingFlowParams.newBuilder()
                                    .a("platform_update")
                                    .b(BillingClient.SkuType.INAPP)
                                    .d(PurchaseUtils.getPurchasePayload(getContext()))
                                    .build());
                        });
                    } else {
                        // When setup fails the offer stays visible, but the buy button gets no
                        // click listener.
                        Log.w(TAG, "Billing setup finished with error "
                                + responseCode);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    Log.w(TAG, "Billing service disconnected");
                }
            });
        } else {
            offer.setVisibility(View.GONE);
        }
    }

    /**
     * Zobrazi dialog pro potvrzeni odhlaseni
     */
    @OnClick(R.id.settings_account_logout)
    void logoutClick() {
        // This fragment is the confirm listener, so confirming sends code 14 back to onConfirm,
        // which starts the logout request.
        AlertDialogFragment logoutDialog = AlertDialogFragment.newInstance(14, null, getActivity().getResources().getString(R.string.want_logout),
                getActivity().getResources().getString(R.string.logout), getActivity().getResources().getString(R.string.cancel));
        logoutDialog.setCancelable(true);
        logoutDialog.setConfirmListener(this);
        logoutDialog.show(q(), "Logout");
    }

    /**
     * Dialog na menu uzivatel ma zadat nove heslo
     */
    @OnClick(R.id.settings_account_change_password)
    void changePassword() {
        AlertDialogFragment passwordDialog = AlertDialogFragment.newInstance(9, getResources().getString(R.string.change_password), null,
                getResources().getString(R.string.ok), getResources().getString(R.string.cancel));
        passwordDialog.setCancelable(true);
        passwordDialog.show(q(), "ChangePassword");
    }

    /**
     * Listener odpovedi po kliku na tlacitko positive v logout dialogu
     */
    @Override
    public void onConfirm(int requestCode) {
        // Only the logout dialog's code triggers anything; other codes are ignored.
        if (requestCode == 14) {
            Log.d(TAG, "Logout Confirm Click");
            sendLogoutRequest();
        }
    }

    /**
     * Spusti dialog pro reset hesla
     */
    @OnClick(R.id.settings_account_reset_password)
    void resetPassword() {
        AlertDialogFragment resetDialog;
        AccountManager accountManager = AccountManager.get(getActivity());
        final Account[] accounts = accountManager.getAccountsByType(getString(R.string.account_type));

        // With a stored account the dialog asks the user to confirm the reset (code 6); with none
        // it asks for an email instead (code 5).
        if (accounts.length > 0) {
            resetDialog = AlertDialogFragment.newInstance(6, null, getResources().getString(R.string.want_reset),
                    getResources().getString(R.string.reset_password), getResources().getString(R.string.cancel));
        } else {
            resetDialog = AlertDialogFragment.newInstance(5, getResources().getString(R.string.enter_your_email), null,
                    getResources().getString(R.string.reset_password), getResources().getString(R.string.cancel));
        }
        resetDialog.setCancelable(true);
        resetDialog.show(q(), "ResetPassword");
    }

    /**
     * Odesle pozadavek sayGoodbay (logout)
     */
    private void sendLogoutRequest() {
        Log.d(TAG, "Sending sayGoodbay REST");

        // Built before the request so that both the response path and the error path can show the
        // same failure dialog.
        final AlertDialogFragment logoutNokDialog = AlertDialogFragment.newInstance(15,
                null, getResources().getString(R.string.logout_failed), getResources().getString(R.string.ok));

        RestApi.sendGoodbye(getActivity(), PurchaseUtils.getPurchasePayload(getContext()), response -> {
            // Codes 0 and 51003 both count as a finished logout and lead to clearing local data;
            // any other code shows the failure dialog.
            if (response.getCode() == 0 ||
                    response.getCode() == 51003) {
                DeviceUtils.clearLocalData(getContext(), () -> {
                    // Clearing data finishes in a callback, and by then the fragment may be
                    // detached, so the activity is checked before it is used.
                    if (getActivity() != null) {
                        Intent intent = new Intent(getActivity(), ActivityMain.class);
                        // NEW_TASK with CLEAR_TOP starts ActivityMain and removes the activities
                        // above an existing instance in its task.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        startActivity(intent);
                    }
                });
            } else {
                //display bad response to user
                logoutNokDialog.show(q(), "LogoutNok");
            }
        }, (Response.ErrorListener) error -> {
            // Network errors go through the shared handler first and then show the same failure
            // dialog.
            RestApi.handleError(error);

            logoutNokDialog.show(q(), "LogoutNok");
        });
    }

    // ukonci spojeni s billing sluzbou
    @Override
    public void f() {
        // Ends any billing connection and drops the client; a new client is built only on the next
        // onAttach.
        billingClient.endConnection();
        billingClient = null;

        super.f();
    }

    @Override
    public void onCancel(int requestCode) {
        //neni potreba
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // One event object is created per callback and reused for every purchase logged below.
        PurchaseEvent event = new PurchaseEvent();
        switch (responseCode) {
            case BillingClient.BillingResponse.OK:
                // An OK result with a null purchase list does nothing.
                if (purchases != null) for (Purchase purchase : purchases) {
                    Answers.getInstance().a(event.a(true)
                            .a(purchase.getSku()));
                    switch (purchase.getSku()) {
                        case "platform_update":
                            // Only platform_update is handled. Once the server verifies it,
                            // AppState.current is marked both single- and multi-platform. The
                            // purchase is then consumed so it can be bought again, and the offer
                            // is hidden when consumption answers, whatever its result.
                            RestApi.verifyPurchase(response -> {
                                AppState.current.singlePlatform =
                                        AppState.current.multiPlatform = true;

                                billingClient.consumeAsync(purchase.getPurchaseToken(),
                                        (responseCode1, outToken) -> offer.setVisibility(View.GONE));
                            }, purchase.getSku(), purchase.d());
                            break;

                        default:
                            Log.w(TAG, purchase.toString());
                            break;
                    }
                }
                break;

            // Cancellation and an already owned item both end quietly, with no toast and no
            // analytics event.
            case BillingClient.BillingResponse.USER_CANCELED:
                // cancelled
                break;

            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                // already owned
                break;

            default:
                // Any other code is shown raw in a toast and logged as a failed purchase with that
                // code.
                Log.w(TAG, "Purchase updated with unhandled response "
                        + responseCode);
                Toast.makeText(getContext(), String.valueOf(responseCode), Toast.LENGTH_LONG)
                        .show();
                Answers.getInstance().a(event.a(false)
                        .a("error", String.valueOf(responseCode)));
                break;
        }
    }
}
