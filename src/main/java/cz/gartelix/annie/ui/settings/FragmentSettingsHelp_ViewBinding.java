/*
 * Connects the help screen's layout to a FragmentSettingsHelp instance. The constructor takes the
 * root view and looks up each control by its id. It stores some controls into the fragment's
 * fields and gives every control a DebouncingOnClickListener whose override calls the matching
 * fragment method. Each view that gets a listener is also kept in a private field here, so unbind
 * can reach it later. unbind reverses this work: it clears the fragment's fields, detaches every
 * listener and drops each view reference, and it may succeed only once per binding.
 */
package cz.gartelix.annie.ui.settings;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cz.gartelix.lois.R;

public class FragmentSettingsHelp_ViewBinding implements Unbinder {
    /**
     * The fragment being bound. The constructor sets it and unbind resets it to null, and unbind
     * treats that null as the sign that the bindings were already cleared.
     */
    private FragmentSettingsHelp target;

    /**
     * These views are held only so unbind can remove their listeners; the fragment never sees
     * these fields.
     */
    private View monitoringTutorialView;
    private View pairingTutorialView;
    private View videoTutorialView;
    private View facebookView;
    private View twitterView;
    private View webView;
    private View helpView;
    private View faqView;
    private View contactUsView;
    private View rateView;
    private View eulaView;
    private View tosView;
    private View privacyPolicyView;

    public FragmentSettingsHelp_ViewBinding(final FragmentSettingsHelp target, View source) {
        this.target = target;

        View view;
        // The first five controls are used twice. The looked-up view goes through Utils.c with
        // Button.class to become a fragment field, and the same view also receives the click
        // listener. Changing one of these ids therefore means changing both calls.
        view = Utils.a(source, R.id.settings_help_monitoring_tut, "field 'monitoring' and method 'monitoringTutorial'");
        target.monitoring = Utils.c(view, R.id.settings_help_monitoring_tut, "field 'monitoring'", Button.class);
        monitoringTutorialView = view;
        // Each listener is an anonymous subclass that captures the final target parameter. It
        // keeps calling that fragment even after this.target is cleared, which is why unbind must
        // detach it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.monitoringTutorial();
            }
        });
        view = Utils.a(source, R.id.settings_help_pairing_tut, "field 'pairing' and method 'pairingTutorial'");
        target.pairing = Utils.c(view, R.id.settings_help_pairing_tut, "field 'pairing'", Button.class);
        pairingTutorialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.pairingTutorial();
            }
        });
        view = Utils.a(source, R.id.settings_help_video_tut, "field 'video' and method 'videoTutorial'");
        target.video = Utils.c(view, R.id.settings_help_video_tut, "field 'video'", Button.class);
        videoTutorialView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.videoTutorial();
            }
        });
        view = Utils.a(source, R.id.facebook, "field 'facebook' and method 'facebook'");
        target.facebook = Utils.c(view, R.id.facebook, "field 'facebook'", Button.class);
        facebookView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.facebook();
            }
        });
        view = Utils.a(source, R.id.twitter, "field 'twitter' and method 'twitter'");
        target.twitter = Utils.c(view, R.id.twitter, "field 'twitter'", Button.class);
        twitterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.twitter();
            }
        });
        // version is the only control bound as a field without a click handler. It goes through
        // Utils.b with TextView.class, and no view reference is kept for it.
        target.version = Utils.b(source, R.id.settings_help_version, "field 'version'", TextView.class);
        // From here on the controls only get click handlers. The fragment holds no reference to
        // these views, only the methods they trigger.
        view = Utils.a(source, R.id.web, "method 'web'");
        webView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.web();
            }
        });
        view = Utils.a(source, R.id.settings_help_help, "method 'help'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.help();
            }
        });
        view = Utils.a(source, R.id.settings_help_faq, "method 'faq'");
        faqView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.faq();
            }
        });
        view = Utils.a(source, R.id.settings_help_contact, "method 'contactUs'");
        contactUsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.contactUs();
            }
        });
        view = Utils.a(source, R.id.settings_help_rate, "method 'rate'");
        rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.rate();
            }
        });
        view = Utils.a(source, R.id.settings_help_licence, "method 'eula'");
        eulaView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.eula();
            }
        });
        view = Utils.a(source, R.id.settings_help_terms, "method 'tos'");
        tosView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.tos();
            }
        });
        view = Utils.a(source, R.id.settings_help_privacy, "method 'privacyPolicy'");
        privacyPolicyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void a(View v) {
                target.privacyPolicy();
            }
        });
    }

    @Override
    public void unbind() {
        // The field is copied to a local and nulled straight away. A second call then sees null
        // and throws IllegalStateException instead of touching views that were already released.
        FragmentSettingsHelp target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only the six fields the constructor assigned are cleared; the controls that only have
        // handlers set no fields, so there is nothing to clear for them.
        target.monitoring = null;
        target.pairing = null;
        target.video = null;
        target.facebook = null;
        target.twitter = null;
        target.version = null;

        // All thirteen listeners are detached before their references are dropped. Skipping one
        // would leave that view still calling into the fragment after unbind.
        monitoringTutorialView.setOnClickListener(null);
        monitoringTutorialView = null;
        pairingTutorialView.setOnClickListener(null);
        pairingTutorialView = null;
        videoTutorialView.setOnClickListener(null);
        videoTutorialView = null;
        facebookView.setOnClickListener(null);
        facebookView = null;
        twitterView.setOnClickListener(null);
        twitterView = null;
        webView.setOnClickListener(null);
        webView = null;
        helpView.setOnClickListener(null);
        helpView = null;
        faqView.setOnClickListener(null);
        faqView = null;
        contactUsView.setOnClickListener(null);
        contactUsView = null;
        rateView.setOnClickListener(null);
        rateView = null;
        eulaView.setOnClickListener(null);
        eulaView = null;
        tosView.setOnClickListener(null);
        tosView = null;
        privacyPolicyView.setOnClickListener(null);
        privacyPolicyView = null;
    }

}
