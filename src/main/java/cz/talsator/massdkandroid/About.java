/*
 * Shows an about screen for the app that opened it: the calling app's icon and name, an optional
 * family logo section, and a list of app families from a REST endpoint. onCreate reads the package
 * name, hash, family and base URL from the intent. It then looks up views, binds the header and
 * builds the Retrofit endpoint before loading the families. Families saved as JSON are drawn
 * first, then redrawn and saved again when the server answers with HTTP 200.
 */
package cz.talsator.massdkandroid;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import cz.gartelix.lois.R;
import cz.talsator.massdkandroid.Rest.AboutApp;
import cz.talsator.massdkandroid.Rest.AboutAppFamily;
import cz.talsator.massdkandroid.Rest.EndpointInterface;

import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class About extends ToolbarActivity {

    private static final String TAG = "About";
    ImageView callingAppIcon;
    TextView callingAppText;
    LinearLayout appFamiliesLayout;
    LinearLayout masterTouchLayout;

    /**
     * Static, so the value onCreate copies from the intent replaces this default for the whole
     * class, not just this instance.
     */
    public static String baseUrl = "https://api.appvendor.example:8443/";
    String appPackageName;
    String appHash;
    AppFamilyId family;
    ImageView familyLogo;
    private EndpointInterface endpoint;
    Gson gson = new Gson();
    View easterEgg;
    /**
     * Counts the taps on the hidden view made in the last two seconds; each tap raises it and a
     * delayed task lowers it again.
     */
    AtomicInteger clickCount = new AtomicInteger(0);
    String language;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_layout);
        if(i() != null) {
            i().a(true);
        }
        appPackageName = getIntent().getStringExtra("ABOUT_APP_PACKAGE_NAME");
        appHash = getIntent().getStringExtra("ABOUT_APP_HASH");
        family = (AppFamilyId)getIntent().getSerializableExtra("ABOUT_INTENT_FAMILY");
        baseUrl = getIntent().getStringExtra("ABOUT_INTENT_BASE_URL");
        setTitle(getString(R.string.about));

        i().a(new ColorDrawable(getIntent().getIntExtra("ABOUT_INTENT_BAR_COLOR", 0)));

        // Views must be found before the bind calls use them, and initRetrofit must run before
        // loadAppFamilies reads the endpoint it sets.
        findViews();
        bindCallingApp();
        bindMasterTouch();
        initRetrofit();
        loadAppFamilies();

        setupEasterEgg();
        setHamburgerMenu(new HamburgerMenu(this));
    }

    @Override
    public boolean j() {
        finish();
        return true;
    }

    private void bindCallingApp() {
        callingAppIcon.setImageDrawable(AppUtils.getAppIcon(this, appPackageName));
        callingAppText.setText(AppUtils.getAppName(this, appPackageName));
    }

    /**
     * With no family logo, the whole section is hidden and the calling app's name gets new
     * wrap-content params, centred horizontally with a 50 dp bottom margin converted to pixels,
     * replacing the params from the layout.
     */
    private void bindMasterTouch() {
        Drawable logo = AppFamilyId.getLogo(family, this);
        Log.d(TAG, "Display MasterTouch: Family: " + family + " Logo: " + logo);
        if(logo != null) {
            familyLogo.setImageDrawable(logo);
        } else {
            masterTouchLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams txtParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            txtParams.setMargins(0,0,0, (int) AppUtils.dpToPx(50, this));
            txtParams.gravity = Gravity.CENTER_HORIZONTAL;
            callingAppText.setLayoutParams(txtParams);
        }
    }

    /**
     * Retrofit rejects a base URL that does not end in a slash, so the intent's URL must have that
     * form; the request language is fixed to English.
     */
    private void initRetrofit() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        endpoint = retrofit.create(EndpointInterface.class);
        this.language = "en";
    }

    /**
     * Cached families are drawn at once, with icons read from stored bitmaps, before the request
     * runs. Retrofit delivers the callbacks on the Android main thread, so views can be rebuilt
     * directly.
     */
    private void loadAppFamilies() {
        List<AboutAppFamily> cached = readCachedFamilies();
        if(cached != null) {
            showFamilies(cached, true);
        }

        Call<List<AboutAppFamily>> call = endpoint.getAppsForAbout(language, appHash);
        call.enqueue(new Callback<List<AboutAppFamily>>() {
            @Override
            public void onResponse(Call<List<AboutAppFamily>> call, Response<List<AboutAppFamily>> response) {
                // Only a 200 response replaces the screen and the saved copy; other codes and
                // failures leave whatever is already shown.
                if(response.code() == HttpURLConnection.HTTP_OK) {
                    showFamilies(response.body(), false);
                    cacheFamilies(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<AboutAppFamily>> call, Throwable t) {

            }
        });
    }

    private void showFamilies(List<AboutAppFamily> body, boolean cached) {
        // Clearing first lets the network list replace the cached one rather than append to it;
        // families with no apps get no header.
        appFamiliesLayout.removeAllViews();
        for(final AboutAppFamily family : body) {
            if(family.getApps().isEmpty()) {
                Log.d(TAG,"No apps in family " + family.getName());
                continue;
            }

            View familyView = createFamilyView(family.getName());

            for(final AboutApp app : family.getApps()) {
                addAppView(app, familyView, cached);
            }

        }
    }

    private View createFamilyView(String name) {
        View v = AppUtils.inflateInto(this, appFamiliesLayout, R.layout.about_app_family_layout);
        TextView title = (TextView) v.findViewById(R.id.about_app_family_title);
        // The name is appended straight to the localized prefix, so any separator must be part of
        // that string resource.
        title.setText(getString(R.string.app_family_by) + name);
        return v;
    }

    /**
     * Both icon branches derive the same cache name from the icon URL, so they refer to one stored
     * entry.
     */
    private void addAppView(final AboutApp app, View familyView, boolean fromCache) {
        Log.d(TAG, "Adding app " + app.getName());
        LinearLayout scrollLayout = (LinearLayout) familyView.findViewById(R.id.about_app_family_scroll);
        View appView = AppUtils.inflateInto(this, scrollLayout, R.layout.about_app_layout);
        TextView name = (TextView) appView.findViewById(R.id.about_app_name);
        name.setText(app.getName());
        // Fresh data downloads the icon; cached data reads the previously stored bitmap
        if(!fromCache) {
            new BannerImageTask((ImageView) appView.findViewById(R.id.about_app_logo), this,
                    AppUtils.getCacheName(app.getIconUrl())).execute(app.getIconUrl());
        } else {
            ((ImageView) appView.findViewById(R.id.about_app_logo)).setImageBitmap(AppUtils.loadBitmap(AppUtils.getCacheName(app.getIconUrl()), this));
        }
        appView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For a store URL ending in ?id=com.example.app, getValue returns com.example.app,
                // which becomes the store id; a URL without an id parameter gives null.
                UrlQuerySanitizer urlQuerySanitizer = new UrlQuerySanitizer(app.getStoreUrl());
                String id = urlQuerySanitizer.getValue("id");
                AppUtils.openInStore(About.this, id);
            }
        });

    }

    private void findViews() {
        callingAppIcon = (ImageView) findViewById(R.id.about_calling_app_icon);
        callingAppText = (TextView) findViewById(R.id.about_calling_app_text);
        appFamiliesLayout = (LinearLayout) findViewById(R.id.about_app_families);
        masterTouchLayout = (LinearLayout) findViewById(R.id.about_master_touch);
        familyLogo = (ImageView) findViewById(R.id.family_logo);
        easterEgg = findViewById(R.id.easter_egg);
    }

    /**
     * Writes the list as one JSON string under a fixed key, overwriting the previous copy;
     * readCachedFamilies reads the same key.
     */
    private void cacheFamilies(List<AboutAppFamily> families) {
        String json = gson.a(families).toString();
        AppUtils.saveString(this, "ABOUT_APP_FAMILIES_SHARED_PREFERENCES", json);
    }

    private List<AboutAppFamily> readCachedFamilies() {
        String json = AppUtils.loadString(this, "ABOUT_APP_FAMILIES_SHARED_PREFERENCES");
        // The TypeToken subclass keeps the generic type, so Gson builds AboutAppFamily objects
        // rather than plain maps.
        Type type = new com.google.gson.reflect.TypeToken<List<AboutAppFamily>>(){}.b();
        return gson.a(json, type);
    }


    private void setupEasterEgg() {
        // Each tap counts for two seconds; the fifth tap within that window shows the toast
        easterEgg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Five quick taps give 1, 2, 3, 4, 5 and the toast shows on the fifth. A sixth tap
                // before any decrement gives 6, so it does not repeat. The count is back at zero
                // two seconds after the last tap.
                clickCount.set(clickCount.get() + 1);
                if (clickCount.get() == 5) {
                    Toast.makeText(About.this, "100% Verified HAMBURGER by Acme Hosting.", Toast.LENGTH_SHORT).show();
                }

                // The Handler is created on the UI thread, so each decrement runs there too and
                // cannot interleave with a click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickCount.set(clickCount.get()-1);
                    }
                }, 2000);

            }
        });
    }
}
