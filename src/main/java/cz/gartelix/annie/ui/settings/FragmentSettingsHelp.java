/*
 * Builds the help screen. Its buttons open tutorials, help and legal pages, social pages and a
 * rating action through DeviceUtils, and most pages are opened by ACTION_VIEW intents at URIs held
 * in AppState. The social buttons are shown only when their URI is set. A label shows the app name
 * followed by its version. The contact action composes an email prefilled with device and app
 * details and opens it only if some app can handle it.
 */
package cz.gartelix.annie.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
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

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.AppState;
import cz.gartelix.annie.utils.Analytics;
import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.ui.tutorial.ActivityTutorial;
import cz.gartelix.lois.R;

import java.util.Locale;

public class FragmentSettingsHelp extends Fragment {
    private static final String TAG = FragmentSettingsHelp.class.getSimpleName();

    @BindView(R.id.settings_monitoring)
    Button monitoring;
    @BindView(R.id.settings_pairing)
    Button pairing;
    @BindView(R.id.settings_video)
    Button video;
    @BindView(R.id.settings_twitter)
    Button twitter;
    @BindView(R.id.settings_facebook)
    Button facebook;
    @BindView(R.id.settings_app_version)
    TextView version;

    @Override
    public void a(Context context) {
        super.a(context);
        o().setTitle(R.string.help);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        AppController.getInstance().firebaseAnalytics.setCurrentScreen(o(), "settings_help", null);

        final View rootView = inflater.inflate(R.layout.fragment_settings_help, container, false);
        ButterKnife.a(this, rootView);

        // the video tutorial is offered only in the annie app
        if (!"lois".equals("annie")) {
            ((LinearLayout.LayoutParams) pairing.getLayoutParams()).bottomMargin = ((LinearLayout.LayoutParams) video.getLayoutParams()).bottomMargin;
            video.setVisibility(View.GONE);
        }

        // A null URI hides the button, so its click handler can be reached only when that URI
        // exists.
        twitter.setVisibility(AppState.twitterUri == null ? View.GONE : View.VISIBLE);
        facebook.setVisibility(AppState.facebookUri == null ? View.GONE : View.VISIBLE);

        // If the package lookup fails, the label falls back to the bare app name; otherwise it
        // shows the name, a space and versionName.
        String appName = o().getResources().getString(R.string.app_name);
        try {
            appName += " " + o().getPackageManager().getPackageInfo(o().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "Cannot get package info of package " + o().getPackageName());
        }
        version.setText(appName);

        return rootView;
    }

    @OnClick(R.id.settings_facebook)
    void facebook() {
        // Only the two social links and the web link log an analytics event before opening their
        // page.
        Analytics.logEvent("help_facebook_click", null);
        a(new Intent(Intent.ACTION_VIEW, AppState.facebookUri));
    }

    @OnClick(R.id.settings_twitter)
    void twitter() {
        Analytics.logEvent("help_twitter_click", null);
        a(new Intent(Intent.ACTION_VIEW, AppState.twitterUri));
    }

    @OnClick(R.id.settings_web)
    void web() {
        Analytics.logEvent("help_web_click", null);
        a(new Intent(Intent.ACTION_VIEW, AppState.webUri));
    }

    @OnClick(R.id.settings_monitoring)
    void monitoringTutorial() {
        final Intent tutorialActivity = new Intent(o(), ActivityTutorial.class);
        // The tutorial type is passed as a byte, 1 here and 2 for pairing, so ActivityTutorial
        // must read it as a byte extra.
        tutorialActivity.putExtra("tutorialType", (byte) 1);
        a(tutorialActivity);
    }

    @OnClick(R.id.settings_pairing)
    void pairingTutorial() {
        final Intent tutorialActivity = new Intent(o(), ActivityTutorial.class);
        tutorialActivity.putExtra("tutorialType", (byte) 2);
        a(tutorialActivity);
    }

    @OnClick(R.id.settings_video)
    void videoTutorial() {
        // Opens a fixed video link rather than a URI from AppState.
        a(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=oQjOyfCiibY")));
    }

    @OnClick(R.id.settings_help)
    void help() {
        a(new Intent(Intent.ACTION_VIEW, AppState.helpUri));
    }

    @OnClick(R.id.settings_faq)
    void faq() {
        a(new Intent(Intent.ACTION_VIEW, AppState.faqUri));
    }

    /**
     * ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; the recipient,
     * subject and body go in extras.
     */
    @OnClick(R.id.settings_contact_us)
    void contactUs() {
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, a(R.string.app_name) + " [Android]");

        // The body starts with two empty lines, leaving its top free, followed by one line for
        // each detail.
        StringBuilder body = new StringBuilder();
        final String newline = System.getProperty("line.separator");
        body.append(newline);
        body.append(newline);
        appendInfo(body, "Android version", Build.VERSION.RELEASE);
        appendInfo(body, "App", m().getPackageName());
        // Each package lookup has its own try, so a failed lookup skips only its own line, and the
        // Google Play Services and Play Store lines appear only when their lookup succeeds.
        try {
            final PackageInfo pInfo = m().getPackageManager().getPackageInfo(m().getPackageName(), 0);
            appendInfo(body, "Version", pInfo.versionName + " (" + pInfo.versionCode + ")");
        } catch (Exception ignored) {
        }
        try {
            appendInfo(body, "Google Play Services", m().getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName);
        } catch (Exception ignored) {
        }
        try {
            appendInfo(body, "Play Store", m().getPackageManager().getPackageInfo("com.android.vending", 0).versionName);
        } catch (Exception ignored) {
        }
        appendInfo(body, "Locale", Locale.getDefault().toString());
        emailIntent.putExtra(Intent.EXTRA_TEXT, body.toString());

        // Only show if email client is available
        if (emailIntent.resolveActivity(o().getPackageManager()) != null)
            a(emailIntent);
        else
            Toast.makeText(o(), o().getResources().getString(R.string.no_email_client), Toast.LENGTH_LONG).show();
    }

    @OnClick(R.id.settings_rate)
    void rate() {
        DeviceUtils.rateApp(o());
    }

    @OnClick(R.id.settings_eula)
    void eula() {
        a(new Intent(Intent.ACTION_VIEW, AppState.eulaUri));
    }

    @OnClick(R.id.settings_tos)
    void tos() {
        a(new Intent(Intent.ACTION_VIEW, AppState.tosUri));
    }

    @OnClick(R.id.settings_privacy_policy)
    void privacyPolicy() {
        a(new Intent(Intent.ACTION_VIEW, AppState.privacyPolicyUri));
    }

    /**
     * Appends one "label: value" line ended by the system line separator and returns the same
     * builder. For example, label Locale with value en_US adds "Locale: en_US". A null value is
     * appended as the text null.
     */
    private StringBuilder appendInfo(StringBuilder currentInfo, String label, String value) {
        return currentInfo.append(label).append(": ").append(value).append(System.getProperty("line.separator"));
    }
}
