/*
 * Process-wide application object. In onCreate it sets up crash reporting, fonts, analytics, ads,
 * the menu and the notification channel, and afterwards it holds shared preferences, the request
 * queue, the image loader and the user's role and id. The static instance is set during onCreate,
 * so other code reaches these through getInstance from then on. Network requests go through one
 * lazily built queue, which the image loader also uses. setUserId asks the server whether debug
 * settings may stay and clears them otherwise, and onInit broadcasts an audio command to peers
 * when initialization reports success.
 */
package cz.gartelix.annie.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.UserManager;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;

import cz.gartelix.annie.app.init.AppInitListener;
import cz.gartelix.annie.app.init.AppInitializer;
import cz.gartelix.annie.audio.AudioCommand;
import cz.gartelix.annie.networking.p2p.PeerUdpSession;
import cz.talsator.monitoring.device.adapters.DateTimeAdapter;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.RestHttpStack;
import cz.gartelix.annie.networking.rest.RestImageCache;
import cz.gartelix.annie.util.PlatformCompat;
import cz.gartelix.lois.R;
import cz.talsator.massdkandroid.HamburgerMenu;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class AppController extends Application implements AppInitListener {

    /**
     * Built once when the class loads and shared by every caller.
     */
    public static final Gson GSON =
            new GsonBuilder().a("yyyy-MM-dd'T'HH:mm:ss.SSS zzz")
                    .a(DateTime.class, new DateTimeAdapter())
                    .a();
    private static final String TAG = "AppController";
    private static AppController instance;
    public SharedPreferences preferences;
    public HamburgerMenu hamburgerMenu;
    public FirebaseAnalytics firebaseAnalytics;
    private RequestQueue requestQueue;
    private com.android.a.a.k imageLoader;
    private DisplayMetrics displayMetrics;
    public Bitmap appIcon;

    /**
     * Defaults to "other". The crash handler plays its sound only when this equals "parent", and
     * ChildService resets the server-side role to "other" on shutdown.
     */
    private String role = "other";
    private String userId;
    /**
     * Sticky flag: setUserId only ORs the server answer into it, so once true it stays true for
     * the rest of the process.
     */
    private boolean debugMode = false;

    /**
     * Returns the object stored by onCreate. If called before onCreate has run, a bare new object
     * is created and cached until onCreate overwrites the field.
     */
    public static synchronized AppController getInstance() {
        if (instance == null) //lazy initialization
            instance = new AppController();
        return instance;
    }

    /**
     * Null until onCreate has captured the resources' display metrics.
     */
    public DisplayMetrics getDisplayMetrics2() {
        return displayMetrics;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Stores the id, tags the analytics tracker with it, then asks the server whether debug UI is
     * allowed for this user.
     */
    public void setUserId(String userId) {
        this.userId = userId;
        getGaTracker().set("&uid", userId);
        //check if debug UI is available for the user ID
        RestApi.getShowDebug(response -> {
            // Example: debugMode is false and the response has no data, so debugMode stays false
            // and the debug preferences below are removed. A later true answer turns debug on but
            // cannot restore them.
            debugMode = debugMode | (response.getData() != null && response.getData().isShowDebug());

            // Clearing happens on every non-debug answer, so these keys survive only for users the
            // server flags or when debug mode was already on.
            if (!debugMode) {
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .remove("relay")
                        .remove("forceRelay")
                        .remove("analytics")
                        .remove("forceRelay")
                        .remove("server")
                        .apply();
            }
        });
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * @return Rest request queue
     */
    public RequestQueue getRequestQueue() {
        // Created on first use with a RestHttpStack and reused by every later call, including the
        // image loader below.
        if (requestQueue == null) {
            requestQueue = com.android.a.a.o.a(this, new RestHttpStack());
        }

        return requestQueue;
    }

    public com.android.a.a.k getImageLoader() {
        // Built lazily on the shared request queue, so creating it also creates the queue if
        // needed.
        if (imageLoader == null) {
            imageLoader = new com.android.a.a.k(getRequestQueue(), new RestImageCache());
        }

        return imageLoader;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first because initFirebaseUser reads this field later in onCreate.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            PlatformCompat.init();
        }

        FragmentManager.a(false);

        // Captured before it is replaced, so the new handler can pass every crash on to the
        // previous one.
        final Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // On parent devices it plays the crash sound and blocks the crashing thread for the
        // sound's length, so it is heard before the process dies. The finally block passes the
        // crash to the previous handler even if playback throws.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            try {
                if (role.equals("parent")) {
                    final MediaPlayer mp = MediaPlayer.create(this, R.raw.crash);
                    if (mp != null) {
                        final int duration = mp.getDuration();
                        mp.setOnCompletionListener(MediaPlayer::release);
                        mp.start();
                        try {
                            // getDuration can report -1 when the length is unknown. Clamping to 0
                            // avoids the IllegalArgumentException that Thread.sleep throws for
                            // negative values. Example: -1 sleeps 0 ms, and 2300 sleeps 2.3 s.
                            Thread.sleep(Math.max(0, duration));
                        } catch (InterruptedException ignored) {
                        }
                    }
                }
            } finally {
                defaultUncaughtExceptionHandler.uncaughtException(thread, throwable);
            }
        });

        b.a.a.a.c_2.a(this, new Crashlytics());

        // From here on, getInstance returns this real application object instead of creating one.
        instance = this;
        displayMetrics = getResources().getDisplayMetrics();

        CalligraphyConfig.Builder builder = new CalligraphyConfig.Builder();
        // The switch value is the constant "lois", which matches neither case, so the default
        // Ubuntu font is always the one configured.
        switch ("lois") {
            case "cindy":
                builder.setDefaultFontPath("fonts/Nunito-Regular.ttf");
                break;
            case "wendy":
                builder.setDefaultFontPath("fonts/Dosis-Medium.ttf");
                break;
            default:
                builder.setDefaultFontPath("fonts/Ubuntu-R.ttf");
                break;
        }

        CalligraphyConfig.initDefault(builder.build());

        AppInitializer.init(this);

        String GMSversion;
        // A missing package leaves the version as an empty string instead of failing startup, and
        // the Play Store lookup below does the same.
        try {
            GMSversion = getPackageManager().getPackageInfo("com.google.android.gms", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GMSversion = "";
        }
        Crashlytics.setString("Google Play Services", GMSversion);

        String GSversion;
        try {
            GSversion = getPackageManager().getPackageInfo("com.android.vending", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            GSversion = "";
        }
        Crashlytics.setString("Google Play Store", GSversion);
        Crashlytics.setString("Locale", Locale.getDefault().toString());

        // Must run before initHamburgerMenu, which passes the gaTracker field directly and would
        // otherwise pass null.
        getGaTracker();
        initHamburgerMenu();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            LocalDate bi = new LocalDate();
            // A view intent is launched only when both date fields hold these values and the
            // platform reports the user as a goat. NEW_TASK is needed because the launch comes
            // from an application context.
            if (bi.f() == 1 && bi.e() == 4) {
                UserManager userManager = (UserManager) getSystemService(USER_SERVICE);
                if (userManager != null && userManager.isUserAGoat()) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtu.be/X6tKZ-cg4RI")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(i);
                }
            }
        }

        initAds();
        fetchBuyMeTime();
        initTracker();

        AppState.init();

        // Assigned before initFirebaseUser, which calls setUserId on it.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);

        initFirebaseUser();

        // Creates the "notifications" channel that ChildService assigns on Android O and later.
        // Without it, those notifications would not be shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel("notifications", "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
    }

    // Assigns a persistent random analytics user id on first start
    private void initFirebaseUser() {
        // Runs once per install: the id and the first-start time are written together only when no
        // id exists yet, so later starts reuse the same id.
        if (!preferences.contains("firebaseId")) {
            preferences.edit().putString("firebaseId", generateUuid()).putLong("firstStartTimestamp", System.currentTimeMillis()).apply();
        }
        firebaseAnalytics.setUserId(preferences.getString("firebaseId", null));
    }

    private String generateUuid() {
        return UUID.randomUUID().toString();
    }

    private void initTracker() {
        Tracker.configure(
                new Tracker.Configuration(getApplicationContext())
                        .setAppGuid("YOUR_KOCHAVA_APP_GUID")
                        .setLogLevel(Log.DEBUG)
        );
    }

    private void initAds() {
        String adAppId = getString(R.string.ad_app_id);
        // An empty ad app id resource skips ad initialization entirely.
        if (!adAppId.isEmpty()) MobileAds.initialize(getApplicationContext(), adAppId);
    }

    private void fetchBuyMeTime() {
        RestApi.getBuyMeTime(response -> {
            if (response.getData() == null) {
                Log.e(TAG, "buyMeTime failed : no data");
                return;
            }
            Log.d("BUYMEPOPUP", "refresh interval: " + response.getData().getBuyMeTime() + "minutes");
            // The server reports minutes, which are stored as milliseconds: 30 becomes 1,800,000.
            // A response without data leaves the previous interval unchanged.
            AvatarFiles.buyMeInterval = TimeUnit.MINUTES.toMillis(response.getData().getBuyMeTime());
        }, error -> Log.e(TAG, "buyMeTime failed : " + error.getMessage()));
    }

    private void initHamburgerMenu() {
        HamburgerMenu.showPopup(this);
        HamburgerMenu.initialize("YOUR_HAMBURGER_MENU_API_KEY", AppState.menuConfig, gaTracker, null, null, true, false, false, this);
    }

    @Override
    public void onInit(@SuppressLint("SupportAnnotationUsage") byte result, String message) {
        // Only result 3 counts as success. Any other value is logged with its message and nothing
        // else happens.
        if (result == 3) {
            Log.i(TAG, "WOW, init seems to be ok");
            AudioCommand audioCommand = new AudioCommand();
            audioCommand.setType((byte) 1);
            // On success, a type 1 AudioCommand is broadcast through PeerUdpSession.
            PeerUdpSession.broadcast(audioCommand);
        } else {
            Log.e(TAG, "MEH, init seems to be broken; " + message);
        }
    }

    /**
     * Adds the specified request to the global queue, if tag is not specified
     * adds request to default tag.
     */
    public <T> void addToQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag) ? "defaultTag" : tag);
        // TextUtils.isEmpty treats null as empty too, so every queued request carries a tag.
        // Queuing goes through getRequestQueue, so the first request creates the queue.
        getRequestQueue().a(req);
    }

    /**
     * Cancels all pending requests in the queue.
     */
    public void cancelPendingRequests() {
        // Does nothing if no request was ever queued, so calling it never creates the queue.
        if (requestQueue != null) {
            // The filter returns true for every request. A null tag makes toString throw, and the
            // catch keeps logging from interrupting the loop.
            requestQueue.a(request -> {
                try {
                    Log.d(TAG, "Canceling pending request: " + request.getTag().toString());
                } catch (NullPointerException e) {
                    Log.d(TAG, "Canceling pending request with non-String Tag");
                }
                return true;
            });
        }
    }

    private com.google.android.gms.analytics.Tracker gaTracker;

    /**
     * Synchronized lazy setup: the first call configures GoogleAnalytics and builds the tracker,
     * and later calls return the same tracker.
     */
    public synchronized com.google.android.gms.analytics.Tracker getGaTracker() {
        if (gaTracker == null) {
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setDryRun(false);
            analytics.enableAutoActivityReports(this);
            // Opt-out follows the helpUsImprove preference. When that preference was never set,
            // the user counts as opted in.
            analytics.setAppOptOut(!defaultSharedPreferences.getBoolean("helpUsImprove", true));
            gaTracker = analytics.newTracker(R.xml.global_tracker);
            gaTracker.b(true);
            gaTracker.a(true);
            gaTracker.c(true);
            gaTracker.setSessionTimeout(-1L);
        }

        return gaTracker;
    }
}
