/*
 * Binds FragmentSettingsDeveloper's three switches, server field and two buttons by id. It also
 * routes clicks on five views to its serverConfirm, relay, brnak, ostrak and consume methods
 * through debouncing listeners. Two of those views, confirm and relay, are both fields and click
 * sources, so they are found once and then cast. Every lookup is required, so the layout must
 * contain all of these ids. unbind clears the fields and listeners and may be called only once.
 */
package cz.gartelix.annie.ui.settings;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class FragmentSettingsDeveloper_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private FragmentSettingsDeveloper target;

    /**
     * Held only so unbind can remove their listeners; brnak, ostrak and consume have no field on
     * the target.
     */
    private View viewServerConfirm;
    private View viewRelay;
    private View viewBrnak;
    private View viewOstrak;
    private View viewConsume;

    public FragmentSettingsDeveloper_ViewBinding(final FragmentSettingsDeveloper target, View source) {
        this.target = target;

        View view;
        // The switches and the text field get no click listener here; the fragment attaches its
        // own change listeners in onCreateView.
        target.analytics = Utils.findRequiredViewAsType(source, cz.gartelix.lois.R.id.settings_dev_analytics, "field 'analytics'", SwitchCompat.class);
        target.trial = Utils.findRequiredViewAsType(source, cz.gartelix.lois.R.id.settings_dev_trial, "field 'trial'", SwitchCompat.class);
        target.server = Utils.findRequiredViewAsType(source, cz.gartelix.lois.R.id.settings_dev_server, "field 'server'", EditText.class);
        view = Utils.findRequiredView(source, cz.gartelix.lois.R.id.settings_dev_server_confirm, "field 'confirm' and method 'serverConfirm'");
        target.confirm = Utils.castView(view, cz.gartelix.lois.R.id.settings_dev_server_confirm, "field 'confirm'", Button.class);
        viewServerConfirm = view;
        // Debounced, so a fast double tap opens the exit dialog only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.serverConfirm();
            }
        });
        target.forceRelay = Utils.findRequiredViewAsType(source, cz.gartelix.lois.R.id.settings_dev_force_relay, "field 'forceRelay'", SwitchCompat.class);
        // The relay button is both a target field, whose text shows the chosen relay, and a click
        // source.
        view = Utils.findRequiredView(source, cz.gartelix.lois.R.id.settings_dev_relay, "field 'relay' and method 'relay'");
        target.relay = Utils.castView(view, cz.gartelix.lois.R.id.settings_dev_relay, "field 'relay'", Button.class);
        viewRelay = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.relay();
            }
        });
        view = Utils.findRequiredView(source, cz.gartelix.lois.R.id.settings_dev_brnak, "method 'brnak'");
        viewBrnak = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.brnak();
            }
        });
        view = Utils.findRequiredView(source, cz.gartelix.lois.R.id.settings_dev_ostrak, "method 'ostrak'");
        viewOstrak = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.ostrak();
            }
        });
        view = Utils.findRequiredView(source, cz.gartelix.lois.R.id.settings_dev_consume, "method 'consume'");
        viewConsume = view;
        // consume builds a new billing client on each call, so debouncing keeps one fast double
        // tap to a single run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.consume();
            }
        });
    }

    @Override
    public void unbind() {
        FragmentSettingsDeveloper target = this.target;
        // Throws on a second call rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.analytics = null;
        target.trial = null;
        target.server = null;
        target.confirm = null;
        target.forceRelay = null;
        target.relay = null;

        // The listeners are detached so the views stop referencing the fragment once it is
        // unbound.
        viewServerConfirm.setOnClickListener(null);
        viewServerConfirm = null;
        viewRelay.setOnClickListener(null);
        viewRelay = null;
        viewBrnak.setOnClickListener(null);
        viewBrnak = null;
        viewOstrak.setOnClickListener(null);
        viewOstrak = null;
        viewConsume.setOnClickListener(null);
        viewConsume = null;
    }
}
