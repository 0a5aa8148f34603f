/*
 * Settings screen for testing, backed by the default SharedPreferences. Switches for analytics,
 * trial and forced relay save on every toggle. The server field is saved and then the process
 * exits. A relay is picked from a list fetched from the server, and a button consumes all in-app
 * purchases. loadPreferences fills the widgets from stored values and starts the relay fetch; the
 * relay dialog exists only after that fetch answers.
 */
package cz.gartelix.annie.ui.settings;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.analytics.GoogleAnalytics;

import cz.gartelix.annie.utils.PurchaseUpdateListener;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.lois.R;

import java.util.concurrent.atomic.AtomicInteger;

public class FragmentSettingsDeveloper extends Fragment implements
        TextWatcher, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = FragmentSettingsDeveloper.class.getSimpleName();

    @BindView(R.id.settings_dev_analytics)
    SwitchCompat analytics;

    @BindView(R.id.settings_dev_trial)
    SwitchCompat trial;

    @BindView(R.id.settings_dev_server)
    EditText server;

    @BindView(R.id.settings_dev_server_confirm)
    Button confirm;

    @BindView(R.id.settings_dev_force_relay)
    SwitchCompat forceRelay;

    @BindView(R.id.settings_dev_relay)
    Button relay;

    /**
     * Null until the relay list has been fetched; until then relay() shows a waiting toast
     * instead.
     */
    private AlertDialog relayDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getActivity().setTitle(R.string.developer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_developer, container, false);
        ButterKnife.bind(this, view);

        // Listeners are attached before loadPreferences, so filling the server field triggers
        // afterTextChanged, which sets the confirm button's state; switches that change while
        // loading write their value back again.
        analytics.setOnCheckedChangeListener(this);
        trial.setOnCheckedChangeListener(this);
        forceRelay.setOnCheckedChangeListener(this);
        server.addTextChangedListener(this);

        loadPreferences();

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle writes its own key at once with apply, and the switch id chooses the key.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        switch (buttonView.getId()) {
            case R.id.settings_dev_analytics:
                editor.putBoolean("analytics", isChecked)
                        .apply();
                // Besides storing the flag, the switch state is passed to the GoogleAnalytics
                // instance inverted.
                GoogleAnalytics.getInstance(getActivity()).a(!isChecked);
                break;

            case R.id.settings_dev_trial:
                editor.putBoolean("trial", isChecked)
                        .apply();
                break;

            case R.id.settings_dev_force_relay:
                editor.putBoolean("forceRelay", isChecked)
                        .apply();
                break;
        }
    }

    @SuppressLint("CommitPrefEdits")
    @OnClick(R.id.settings_dev_server_confirm)
    void serverConfirm() {
        new AlertDialog.Builder(getContext())
                .b("Až se to resetuje, tak zmáčkni back tlačítko VLEVO NAHOŘE!!!\n\nA v logcatu jsou pak vidět info logy TCP a REST s výsledným portem a url.")
                .a("Jasný", (dialog, which) -> {
                    // commit is used instead of apply because System.exit follows at once and an
                    // asynchronous write could be lost; firstLaunch is set to true together with
                    // the new server.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                            .putString("server", server.getText().toString())
                            .putBoolean("firstLaunch", true)
                            .commit();

                    // The process ends straight after saving, so the new server takes effect only
                    // on the next start.
                    System.exit(0);
                })
                .c();
    }

    @OnClick(R.id.settings_dev_brnak)
    void brnak() {
        // Fills a fixed host into the field; afterTextChanged then enables confirm if it differs
        // from the stored server.
        server.setText("dev.backend.example");
    }

    @OnClick(R.id.settings_dev_ostrak)
    void ostrak() {
        // Fills in the same host that is used as the default when no server is stored.
        server.setText("controller.backend.example");
    }

    @OnClick(R.id.settings_dev_relay)
    void relay() {
        // The dialog is built only after the relay fetch in loadPreferences answers.
        if (relayDialog != null) {
            relayDialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.waiting_relays, Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //nothing here
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //nothing here
    }

    @Override
    public void afterTextChanged(Editable s) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Confirm is enabled only when the text differs from the stored server, or from the
        // default host when none is stored.
        confirm.setEnabled(!s.toString()
                .equals(preferences.getString("server", "controller.backend.example")));
    }

    @OnClick(R.id.settings_dev_consume)
    public void consume() {
        // Each tap builds a separate client with its own purchase listener, and each outcome below
        // ends that connection.
        final BillingClient billingClient = BillingClient.newBuilder(getContext())
                .setListener(new PurchaseUpdateListener())
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    // queryPurchases answers synchronously here, inside the setup callback.
                    Purchase.PurchasesResult queryResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    if (queryResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                        if (!queryResult.getPurchasesList().isEmpty()) {
                            // The counter starts at the number of purchases, and each consume
                            // callback decrements it whatever its result; the callback that
                            // reaches zero, e.g. the third of three, reports completion and ends
                            // the connection.
                            final AtomicInteger toConsume = new AtomicInteger(queryResult.getPurchasesList().size());
                            for (Purchase purchase : queryResult.getPurchasesList()) {
                                billingClient.consumeAsync(purchase.getPurchaseToken(),
                                        (responseCode1, outToken) -> {
                                            Toast.makeText(getContext(),
                                                    "Consumed " + purchase.getSku(),
                                                    Toast.LENGTH_LONG)
                                                    .show();
                                            if (toConsume.decrementAndGet() == 0) {
                                                Toast.makeText(getContext(), "Everything consumed",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                                billingClient.endConnection();
                                            }
                                        });
                            }
                        } else {
                            Toast.makeText(getContext(), "Nothing to consume",
                                    Toast.LENGTH_SHORT)
                                    .show();
                            billingClient.endConnection();
                        }
                    } else {
                        Toast.makeText(getContext(), "Querying purchases failed: "
                                + queryResult.getResponseCode(), Toast.LENGTH_LONG)
                                .show();
                        billingClient.endConnection();
                    }
                } else {
                    Toast.makeText(getContext(), "Billing setup failed: "
                            + responseCode, Toast.LENGTH_LONG)
                            .show();
                    billingClient.endConnection();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.w(TAG, "Billing disconnected");
            }
        });

    }

    /**
     * Nastavi ulozene preference na obrazovku
     */
    private void loadPreferences() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        analytics.setChecked(preferences.getBoolean("analytics", false));
        trial.setChecked(preferences.getBoolean("trial", true));
        server.setText(preferences.getString("server", "controller.backend.example"));
        forceRelay.setChecked(preferences.getBoolean("forceRelay", false));
        // When no relay is stored, the button shows the default label.
        relay.setText(preferences.getString("relay", getString(R.string.defaultt)));

        // The relay dialog is built only if the fragment is still attached when the fetch answers.
        RestApi.fetchShowDebug(response ->
        {
            if (getActivity() != null) {
                final String[] relays = response.getData().getRelays();

                relayDialog = new AlertDialog.Builder(getActivity())
                        .a(R.string.available_relays)
                        .a(R.string.defaultt, (dialog, which) ->
                        {
                            // Choosing the default removes the stored relay instead of saving a
                            // value.
                            preferences.edit()
                                    .remove("relay")
                                    .apply();
                            relay.setText(R.string.defaultt);
                        })
                        .setItems(relays, (dialog, which) ->
                        {
                            // The chosen entry is looked up by its index in the fetched array,
                            // then stored and shown.
                            preferences.edit()
                                    .putString("relay", relays[which])
                                    .apply();
                            relay.setText(relays[which]);
                        })
                        .b();
            }
        });
    }
}
