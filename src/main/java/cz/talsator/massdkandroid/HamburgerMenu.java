/*
 * Builds a side-menu view that lists fixed actions (Rate, Share, About), optional Log in and
 * Register entries, the other apps grouped into families, and a promotional small banner that
 * opens a full-height web dialog. Static configuration set by initialize is shared by every
 * instance: app hash, family, language, package name, AuthService, flags and tracker. The
 * attribute constructor reads that state at once, so initialize must run before a menu is inflated
 * from XML. App families are shown first from a SharedPreferences JSON cache, then replaced by the
 * REST response, and promotions arrive through AuthService into the promotion field that the
 * banner methods read.
 */
package cz.talsator.massdkandroid;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.android.gms.analytics.Tracker;

import cz.talsator.massdkandroid.Rest.App;
import cz.talsator.massdkandroid.Rest.AppFamily;
import cz.talsator.massdkandroid.Rest.BigBanner;
import cz.talsator.massdkandroid.Rest.CallResult;
import cz.talsator.massdkandroid.Rest.EndpointInterface;
import cz.talsator.massdkandroid.Rest.Promotion;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The two constructors differ: only the attribute constructor inflates the layout and builds the
 * menu, while the context-only one just creates the Retrofit endpoint.
 */
public class HamburgerMenu extends FrameLayout {

    /**
     * Built by initialize and used by loadPromotions, loadSmallBanner and loginUser; it stays null
     * until initialize has run.
     */
    private static AuthService restApi;
    private static AppFamilyId appFamily;
    /**
     * Shared by all menus; when set, the big banner's buy button calls it before dismissing,
     * otherwise that button only records the tap and dismisses.
     */
    private static DialogInterface.OnClickListener buyOnClickListener;

    public interface RegistrationCallback {
        void onComplete();
    }

    /**
     * Read when createApi builds Retrofit and passed to the About screen, so a change affects only
     * endpoints and screens created afterwards.
     */
    public static String apiBaseUrl = "https://api.masterappsolutions.com/";

    // Logging
    private static final String logTag = "HamburgerMenu";

    /**
     * Stored by initialize but not read by any method here.
     */
    private static boolean consumable;
    /**
     * Gates addLoginItem; when false the Log in entry is never created and loginItem stays null.
     */
    private static boolean showLogin;
    /**
     * Gates addRegisterItem in the same way as showLogin gates the login entry.
     */
    private static boolean showRegister;
    /**
     * Static, so disableBanners on one menu also stops banner loading in every other menu until a
     * later setUp sets it back to true.
     */
    private static boolean bannersEnabled = true;

    // Analytics
    private static Tracker analyticsTracker;

    /**
     * Extra keys for the About intent; the About screen must read its extras under these same
     * names.
     */
    private static String aboutPackageNameKey = "ABOUT_APP_PACKAGE_NAME";
    private static String aboutAppHashKey = "ABOUT_APP_HASH";
    private static String aboutIntentFamilyKey = "ABOUT_INTENT_FAMILY";
    private static String aboutIntentBarColorKey = "ABOUT_INTENT_BAR_COLOR";
    private static String aboutIntentBaseUrlKey = "ABOUT_INTENT_BASE_URL";
    /**
     * SharedPreferences key holding the last successful app-family response as Gson JSON.
     */
    private static String appFamiliesPrefsKey = "APP_FAMILIES_SHARED_PREFERENCES";

    /**
     * These three values come from initialize and are shared by all instances; createRestApi reads
     * appHash and language when it builds the service.
     */
    private static String packageName;
    private static String language;
    private static String appHash;

    // Views
    private BannerImageTask smallBannerTask;
    /**
     * Shows either the promotion's small banner or the fallback hamburgerImage, and is hidden when
     * neither is available.
     */
    private ImageView advertisementImage;

    /**
     * Assigned only by showLoadingDialog; displayRegistrationUrl dismisses it when called with a
     * callback, so that path needs showLoadingDialog to have run first.
     */
    ProgressDialog progressDialog;

    private LinearLayout menuLayout;
    private LinearLayout otherAppsLayout;
    private EndpointInterface endpoint;
    /**
     * Non-null once the entry has been added; addMenuItems uses this to re-add an entry that was
     * shown before its layout was cleared.
     */
    private View loginItem = null;
    private View registerItem = null;

    /**
     * Fallback image remembered by setHamburgerImage and restored when a promotion refresh yields
     * nothing to show.
     */
    private Drawable hamburgerImage = null;

    /**
     * These lists mirror the inflated views so the color setters can repaint existing rows;
     * addMenuItems and addAppFamilies clear them together with their layouts.
     */
    private List<View> menuItemViews = new ArrayList<>();
    private List<View> otherAppViews = new ArrayList<>();
    private List<View> familyTitleViews = new ArrayList<>();

    /**
     * First promotion of the latest fetch; showSmallBanner, showBigBanner and
     * displayRegistrationUrl read it without refetching.
     */
    Promotion promotion;

    private Gson gson = new Gson();

    // Hamburger menu customization:
    private Integer iconColor = null;
    /**
     * A null customization color means the layout's own color is kept for new rows.
     */
    private Integer menuItemTextColor = null;
    private Integer familyTitleColor = null;
    private Integer dividerColor = null;

    /**
     * Only the REST endpoint is created here: findViews never runs, so menuLayout and the other
     * view fields stay null and the menu-building methods need the attribute constructor.
     */
    public HamburgerMenu(Context context) {
        super(context);
        Log.d(logTag, "Simple context constructor, not inflating anything!");
        createApi();
    }

    /**
     * Used when the view is inflated from XML; setUp immediately reads the static state set by
     * initialize.
     */
    public HamburgerMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.d(logTag, "Normal context and attributes constructor!");
        setUp();
    }

    /**
     * Static, so the listener applies to the big banner of every menu instance.
     */
    public static void setBigBannerBuyOnClickListener(DialogInterface.OnClickListener listener) {
        buyOnClickListener = listener;
    }

    /**
     * _playKey and _skus are only logged. The analytics tracker is replaced only when a key is
     * given, otherwise the tracker already stored is kept.
     */
    public static void initialize(String _appHash, AppFamilyId _appFamily, String analyticsTrackerKey, String _playKey, String _skus, boolean _consumable, boolean _showLogin, boolean _showRegister, Context context) {
        Log.d(logTag, "Initialize hamburger menu:");
        Log.d(logTag, "App hash: " + _appHash + ", App family: " + _appFamily);
        Log.d(logTag, "Tracker id: " + analyticsTrackerKey + ", Play key: " + _playKey);
        Log.d(logTag, "Sku: " + _skus + ", Consumable: " + _consumable + ", ShowLogin: " + _showLogin);
        appHash = _appHash;
        appFamily = _appFamily;
        packageName = context.getPackageName();
        language = AppUtils.getLanguage();
        // createRestApi reads appHash and language, which is why both are assigned above before
        // this call.
        restApi = createRestApi(context);
        consumable = _consumable;
        showLogin = _showLogin;
        showRegister = _showRegister;
        // Skipping a null key lets the Tracker overload store its own tracker first without it
        // being overwritten here.
        if (analyticsTrackerKey != null)
            analyticsTracker = com.google.android.gms.analytics.c_2.a(context).a(analyticsTrackerKey);
    }

    /**
     * Stores the supplied tracker, then delegates with a null key so the String overload leaves
     * that tracker in place.
     */
    public static void initialize(String _appHash, AppFamilyId _appFamily, Tracker analyticsTracker, String _playKey, String _skus, boolean _consumable, boolean _showLogin, boolean _showRegister, Context context) {
        if (analyticsTracker != null)
            HamburgerMenu.analyticsTracker = analyticsTracker;
        // The cast to String picks the String overload; a bare null would match both initialize
        // methods.
        initialize(_appHash, _appFamily, (String) null, _playKey, _skus, _consumable, _showLogin, _showRegister, context);
    }

    /**
     * Only writes false under the sp_popup preference key; nothing is displayed by this method
     * itself.
     */
    public static void showPopup(Context context) {
        AppUtils.saveBoolean(context, context.getString(R2.string.sp_popup), false);
    }

    /**
     * Order matters: inflate must precede findViews, findViews must precede addMenuItems (which
     * uses menuLayout), and createApi must precede getAppFamilies (which uses endpoint).
     */
    private void setUp() {
        inflate(getContext(), R2.layout.hamburger_layout, this);

        setBackgroundColor(getResources().getColor(android.R.color.background_light));

        // Re-enables banners for every instance, undoing any earlier disableBanners.
        bannersEnabled = true;

        findViews();

        createApi();

        addMenuItems();

        getAppFamilies();

        loadPromotions();

        // Login and register entries are added only for a user with no stored access token; each
        // also depends on its own static flag.
        if (!isLoggedIn()) {
            addLoginItem();
            addRegisterItem();
        }
    }

    /**
     * Builds a fresh endpoint against the current apiBaseUrl, using Gson to convert JSON
     * responses.
     */
    private void createApi() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(apiBaseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Log.d(logTag, "Connecting to API at address " + apiBaseUrl);
        endpoint = retrofit.create(EndpointInterface.class);
    }

    /**
     * Rebuilds the fixed entries from scratch. Each passes position 0, and addMenuItem also forces
     * position 0 while fewer than four items exist, so each entry is inserted at index 0 of
     * menuItemViews: after the three calls the list reads About, Share, Rate.
     */
    public void addMenuItems()
    {
        menuItemViews.clear();
        menuLayout.removeAllViews();
        // The icon is loaded from the app's resources with a null theme before being wrapped in a
        // MenuItem2.
        addMenuItem(new MenuItem2("Rate",
                android.support.v4.a.a.b_2.a(getContext().getResources(), R2.drawable.ic_menu_rateus, null)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analyticsTracker.a(new com.google.android.gms.analytics.d_2.a_2()
                                .a("Hamburger menu")
                                .b("Android Rate Us Tapped")
                                .c("Android Rate Us Tapped")
                                .a());
                        AppUtils.rateApp(getContext(), packageName);
                    }
                }, 0);

        addMenuItem(new MenuItem2("Share",
                android.support.v4.a.a.b_2.a(getContext().getResources(), R2.drawable.ic_menu_sharethisapp, null)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analyticsTracker.a(new com.google.android.gms.analytics.d_2.a_2()
                                .a("Hamburger menu")
                                .b("Android Share Tapped")
                                .c("Android Share Tapped")
                                .a());
                        shareApp();
                    }
                }, 0);

        addMenuItem(new MenuItem2("About",
                        android.support.v4.a.a.b_2.a(getContext().getResources(), R2.drawable.ic_menu_about, null)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        analyticsTracker.a(new com.google.android.gms.analytics.d_2.a_2()
                                .a("Hamburger menu")
                                .b("Android About Tapped")
                                .c("Android About Tapped")
                                .a());
                        openAbout();
                    }
                }, 0);

        // Clearing removed these rows from the layout, so an entry that existed before is inflated
        // again; one never added stays absent.
        if (loginItem != null) addLoginItem();
        if (registerItem != null) addRegisterItem();
    }

    /**
     * Returns without touching loginItem when showLogin is false, so later calls to addMenuItems
     * will not create it either.
     */
    private void addLoginItem() {
        if (!showLogin) return;
        loginItem = addMenuItem(new MenuItem2("Log in",
                android.support.v4.a.a.b_2.a(getContext().getResources(), R2.drawable.ic_menu_login, null)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(logTag, "Starting login Activity.");
                        Intent intent = new Intent(getContext(), AccountActivity.class);
                        intent.putExtra(getContext().getString(R2.string.key_apphash), appHash);
                        intent.putExtra(getContext().getString(R2.string.key_language), language);
                        // The mode extra, 1 for login and 2 for register, together with request
                        // codes 10002 and 10003, lets AccountActivity and the host's result
                        // handling tell the flows apart; openRegistration uses 10001 and sends no
                        // mode.
                        intent.putExtra("register_or_login_intent", 1);
                        ((Activity) getContext()).startActivityForResult(intent, 10002);
                    }
                }, 0);
    }

    /**
     * Same pattern as addLoginItem, gated by showRegister and stored in registerItem.
     */
    private void addRegisterItem() {
        if (!showRegister) return;
        registerItem = addMenuItem(new MenuItem2("Register",
                        android.support.v4.a.a.b_2.a(getContext().getResources(), R2.drawable.ic_menu_register, null)),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(logTag, "Starting register Activity.");
                        Intent intent = new Intent(getContext(), AccountActivity.class);
                        intent.putExtra(getContext().getString(R2.string.key_apphash), appHash);
                        intent.putExtra(getContext().getString(R2.string.key_language), language);
                        intent.putExtra("register_or_login_intent", 2);
                        ((Activity) getContext()).startActivityForResult(intent, 10003);
                    }
                }, 0);
    }

    // Call this to refresh the small banner
    public void loadSmallBanner() {
        // Uses a fresh list that AuthService fills before calling back, so each refresh starts
        // from an empty result.
        if(bannersEnabled) {
            final List<Promotion> promotions = new ArrayList<>();
            Log.d(logTag, "Refresh small banner: Get promotions for language " + language);
            restApi.getPromotions(promotions, new AuthService.AuthCallback() {
                @Override
                public void onResult(CallResult result) {
                    Log.d(logTag, "Call result: " + result.getCode());
                    Log.d(logTag, promotions.size() + " promotion(s)");

                    // Even if result not successful, we use any returned promotion:
                    if (promotions.size() > 0)
                        promotion = promotions.get(0);

                    // Three outcomes: a successful non-empty result shows the banner; otherwise
                    // the image is hidden when no fallback exists, or the fallback image is
                    // restored. View changes in the fallback branches go through runOnUiThread.
                    if (result.getCode() == 0 && !promotions.isEmpty()) {
                        showSmallBanner();
                    } else if (hamburgerImage == null) {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (advertisementImage != null)
                                    advertisementImage.setVisibility(View.GONE);
                            }
                        });
                    } else setHamburgerImage(hamburgerImage);
                }
            });
        }
    }

    /**
     * Returns the inflated row so callers can keep it, as addLoginItem and addRegisterItem do.
     */
    public View addMenuItem(MenuItem2 item, View.OnClickListener onClick, int position) {
        // Position is reset to 0 when there are three or fewer items, when it is negative, or when
        // it exceeds size - 3. Example: with 5 items positions 0 to 2 are kept, and 3 becomes 0;
        // with 3 items every position becomes 0.
        if (menuItemViews.size() <= 3 || position < 0 || position > menuItemViews.size() - 3)
            position = 0;
        Log.v(logTag, "Adding menu item " + item.getTitle() + " to position " + position);
        View view = AppUtils.inflateViewAt(getContext(), menuLayout, R2.layout.menu_item_layout, position);
        bindMenuItem(view, item, onClick);
        // Inserting at the same index keeps menuItemViews in step with the rows added to
        // menuLayout.
        menuItemViews.add(position, view);
        return view;
    }

    /**
     * Applies the stored text and icon colors, so rows added after a color setter call still pick
     * the color up.
     */
    private void bindMenuItem(View view, MenuItem2 item, View.OnClickListener onClick) {
        TextView itemText = (TextView) view.findViewById(R2.id.menu_item_text);
        itemText.setText(item.getTitle());
        if (menuItemTextColor != null) itemText.setTextColor(menuItemTextColor);
        ImageView itemIcon = (ImageView) view.findViewById(R2.id.menu_item_icon);
        itemIcon.setImageDrawable(item.getIcon());
        if (iconColor != null) {
            // The icon's opacity comes from the color's alpha channel: for 0x80FF0000 the alpha is
            // 128, giving 128 / 255f ≈ 0.50.
            itemIcon.setAlpha(Color.alpha(iconColor) / 255f);
            itemIcon.setColorFilter(AppUtils.createColorFilter(iconColor, 1f));
        }

        view.setOnClickListener(onClick);
    }

    /**
     * Passes package name, app hash, family, theme color and API base URL under the key fields
     * above, so the About screen does not depend on this class's static state.
     */
    private void openAbout() {
        TypedValue typedValue = new TypedValue();
        getContext().getTheme().resolveAttribute(R2.attr.colorPrimary, typedValue, true);
        // typedValue.data holds the color int when colorPrimary resolves to a color value.
        int color = typedValue.data;

        Intent intent = new Intent(getContext(), About.class);
        intent.putExtra(aboutPackageNameKey, packageName);
        intent.putExtra(aboutAppHashKey, appHash);
        intent.putExtra(aboutIntentFamilyKey, appFamily);
        intent.putExtra(aboutIntentBarColorKey, color);
        intent.putExtra(aboutIntentBaseUrlKey, apiBaseUrl);
        getContext().startActivity(intent);
    }

    /**
     * Sends the app's Play Store page address, built from packageName, as plain text;
     * startActivity is called directly without a chooser.
     */
    private void shareApp() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
        shareIntent.setType("text/plain");
        getContext().startActivity(shareIntent);
    }

    /**
     * Cached families are drawn first for an immediate list, then a successful network response
     * replaces them and refreshes the cache.
     */
    private void getAppFamilies() {
        List<AppFamily> cachedFamilies = loadCachedAppFamilies();
        // Nothing is drawn from the cache when deserialization yields null.
        if (cachedFamilies != null) addAppFamilies(cachedFamilies);

        endpoint.getAppsForMenu(language, appHash).enqueue(new Callback<List<AppFamily>>() {
            @Override
            public void onResponse(Call<List<AppFamily>> call, Response<List<AppFamily>> response) {
                // Only successful responses are shown and cached; failures are ignored, leaving
                // the cached list on screen.
                if (response.isSuccessful()) {
                    addAppFamilies(response.body());
                    saveAppFamilies(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<AppFamily>> call, java.lang.Throwable t) {
            }
        });
    }

    /**
     * Clears the layout and both tracking lists first, so repeated calls, first from cache and
     * then from network, do not duplicate rows.
     */
    private void addAppFamilies(List<AppFamily> families) {
        otherAppsLayout.removeAllViews();
        otherAppViews.clear();
        familyTitleViews.clear();
        for (AppFamily family : families) {

            // Families without apps are skipped entirely, so no empty title is shown.
            if (family.getApps().size() == 0)
                continue;


            addFamilyTitle(family);

            // The position restarts at 0 for each family, so the value sent on a click is the
            // app's index within its own family.
            int position = 0;
            for (App app : family.getApps()) {
                addAppItem(app, position);
                position++;
            }


        }
    }

    private void addFamilyTitle(AppFamily family) {
        Log.d(logTag, "Adding app family " + family.getName());
        View familyItem = AppUtils.inflateView(getContext(), otherAppsLayout, R2.layout.other_apps_app_family_title_layout);
        familyTitleViews.add(familyItem);
        TextView title = (TextView) familyItem.findViewById(R2.id.familyTitle);
        title.setText(family.getDescription());
        if (familyTitleColor != null) title.setTextColor(familyTitleColor);
        if (dividerColor != null) familyItem.findViewById(R2.id.divider).setBackgroundColor(dividerColor);
    }

    /**
     * Clicking opens the store for the package taken from the store URL's "id" query parameter;
     * for a URL ending in ?id=com.example.app that value is com.example.app.
     */
    private void addAppItem(final App app, final int position) {
        Log.v(logTag, "Adding app " + app.getName() + " [" + app.getStoreUrl() + "]");
        View appItem = AppUtils.inflateView(getContext(), otherAppsLayout, R2.layout.other_apps_app_layout);
        otherAppViews.add(appItem);
        TextView appName = (TextView) appItem.findViewById(R2.id.other_item_text);
        // An empty name is replaced by a placeholder so the row never shows blank text.
        appName.setText((app.getName().isEmpty()) ? "App name" : app.getName());
        if (menuItemTextColor != null) appName.setTextColor(menuItemTextColor);
        appItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                analyticsTracker.a(new com.google.android.gms.analytics.d_2.a_2()
                        .a("Hamburger menu")
                        .b("Click")
                        .c(app.getGoogleId())
                        .a(position)
                        .a());
                // UrlQuerySanitizer parses the query string of the store URL so only the "id"
                // value is passed on.
                AppUtils.openPlayStore(getContext(), new UrlQuerySanitizer(app.getStoreUrl()).getValue("id"));
            }
        });
    }

    private void findViews() {
        advertisementImage = (ImageView) findViewById(R2.id.hamburger_menu_advertisement_image);
        menuLayout = (LinearLayout) findViewById(R2.id.hamburger_menu_linearLayout);
        otherAppsLayout = (LinearLayout) findViewById(R2.id.hamburger_menu_other_apps);
    }

    /**
     * The JSON replaces any previous cache entry on each successful fetch.
     */
    private void saveAppFamilies(List<AppFamily> families) {
        String json = gson.a(families);
        AppUtils.saveString(getContext(), appFamiliesPrefsKey, json);
    }

    /**
     * The anonymous TypeToken subclass keeps the generic List<AppFamily> type, which Gson needs to
     * rebuild AppFamily objects rather than plain maps.
     */
    private List<AppFamily> loadCachedAppFamilies() {
        String json = AppUtils.loadString(getContext(), appFamiliesPrefsKey);

        // Must be an anonymous subclass, because the generic type argument survives only in a
        // subclass's declaration.
        Type type = new com.google.gson.reflect.TypeToken<List<AppFamily>>() {
        }.b();

        return (List) gson.a(json, type);
    }

    /**
     * All view changes are posted with runOnUiThread, so the method may be called from a callback
     * thread.
     */
    public void setHamburgerImage(final Drawable image) {
        // A null image hides the view but leaves the previously stored fallback unchanged.
        if (image == null) {
            ((Activity) getContext()).runOnUiThread(() -> advertisementImage.setVisibility(View.GONE));
            return;
        }

        // Stored so loadSmallBanner and disableBanners can restore this image later.
        this.hamburgerImage = image;
        ((Activity) getContext()).runOnUiThread(() -> {
            Log.d(logTag, "Set hamburger image.");
            advertisementImage.setVisibility(View.VISIBLE);
            advertisementImage.setImageDrawable(image);
            // Removing the listener stops a banner click handler set by showSmallBanner from
            // opening the big banner over the fallback image.
            advertisementImage.setOnClickListener(null);
        });
    }

    /**
     * Stores the color for future rows and repaints both the menu items and the other-app rows.
     */
    public void setMenuItemTextColor(Integer textColor) {
        menuItemTextColor = textColor;
        // A null color clears the stored value but leaves existing rows unchanged; only new rows
        // fall back to the layout color.
        if (menuItemTextColor == null) return;
        for (View view : menuItemViews) {
            TextView textView = (TextView) view.findViewById(R2.id.menu_item_text);
            textView.setTextColor(menuItemTextColor);
        }
        for (View view : otherAppViews) {
            TextView textView = (TextView) view.findViewById(R2.id.other_item_text);
            textView.setTextColor(menuItemTextColor);
        }
    }

    /**
     * Same pattern as setMenuItemTextColor, applied to the family title rows.
     */
    public void setFamilyTitleColor(Integer textColor) {
        familyTitleColor = textColor;
        if (familyTitleColor == null) return;
        for (View view : familyTitleViews) {
            TextView textView = (TextView) view.findViewById(R2.id.familyTitle);
            textView.setTextColor(familyTitleColor);
        }
    }

    /**
     * Unlike the text setters, null is applied to existing rows here as well.
     */
    public void setIconColor(Integer color) {
        iconColor = color;
        for (View view : menuItemViews) {
            ImageView iconImageView = (ImageView) view.findViewById(R2.id.menu_item_icon);
            if (iconColor != null) {
                iconImageView.setAlpha(Color.alpha(iconColor) / 255f);
                iconImageView.setColorFilter(AppUtils.createColorFilter(iconColor, 1f));
            } else {
                iconImageView.clearColorFilter();
                iconImageView.setAlpha(1f);
            }
        }
    }

    /**
     * Applies one color to both menu/app rows and family titles, including the null behavior of
     * each setter.
     */
    public void setTextColor(Integer textColor) {
        setMenuItemTextColor(textColor);
        setFamilyTitleColor(textColor);
    }

    /**
     * Only family title rows carry a divider; null leaves existing dividers unchanged.
     */
    public void setDividerColor(Integer color) {
        dividerColor = color;
        if (dividerColor == null) return;
        for (View view : familyTitleViews) {
            view.findViewById(R2.id.divider).setBackgroundColor(dividerColor);
        }
    }

    /**
     * One TypedValue is reused for every attribute, so each data value is copied to an int before
     * the next resolveAttribute overwrites it.
     */
    public void applyThemeColors() {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = getContext().getTheme();
        theme.resolveAttribute(R2.attr.colorPrimary, typedValue, true);
        int colorPrimary = typedValue.data;
        theme.resolveAttribute(R2.attr.colorPrimaryDark, typedValue, true);
        int colorPrimaryDark = typedValue.data;
        theme.resolveAttribute(R2.attr.colorAccent, typedValue, true);
        int colorAccent = typedValue.data;
        theme.resolveAttribute(android.R.attr.textColor, typedValue, true);
        int textColor = typedValue.data;
        // Only colorPrimary is applied here, as the whole menu's background.
        setBackgroundColor(colorPrimary);
    }

    /**
     * Uses the current static appHash and language, so calling it before initialize assigns them
     * builds a service with null values.
     */
    public static AuthService createRestApi(Context context) {
        Log.d(logTag, "Creating RestApi for address " + apiBaseUrl);
        return new AuthService(appHash, language, context);
    }

    /**
     * Unlike loadSmallBanner, the promotion is stored only when the call succeeds with at least
     * one entry, and nothing is hidden on failure.
     */
    private void loadPromotions() {
        if (bannersEnabled) {
            final List<Promotion> promotions = new ArrayList<>();
            Log.d(logTag, "Get promotions for language " + language);
            restApi.getPromotions(promotions, new AuthService.AuthCallback() {
                @Override
                public void onResult(CallResult result) {
                    Log.d(logTag, "Get promotions result code: " + result.getCode() + " (size " + promotions.size() + ")");
                    // A code of 0 is treated as success here and in every other AuthService
                    // callback in this class.
                    if (result.getCode() == 0 && !promotions.isEmpty()) {
                        promotion = promotions.get(0);
                        showSmallBanner();
                    }
                }
            });
        }
    }

    /**
     * Requires promotion to be non-null with a small banner; both callers set promotion before
     * calling.
     */
    private void showSmallBanner() {
        if (bannersEnabled) {
            Log.d(logTag, "Display small banner.");
            // The task receives the target ImageView and a file name derived from the banner URL;
            // the URL itself is passed to execute.
            smallBannerTask = new BannerImageTask(advertisementImage, getContext(), AppUtils.fileNameFromUrl(promotion.getSmallBanner().getUrl()));
            smallBannerTask.execute(promotion.getSmallBanner().getUrl());
            // The click listener opens the big banner for the promotion current at click time, not
            // at setup time.
            if (advertisementImage != null)
                advertisementImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(logTag, "Small banner clicked.");
                        analyticsTracker.a(new com.google.android.gms.analytics.d_2.a_2()
                                .a("Hamburger menu")
                                .b("Click")
                                .c(promotion.getSmallBanner().getGoogleAnalyticsId())
                                .a());
                        showBigBanner();
                    }
                });
        }
    }


    /**
     * Returns quietly when there is no promotion, no big banner or the activity is finishing. The
     * button shown depends on the promotion's registration URLs and on whether a purchase JSON is
     * stored.
     */
    public void showBigBanner() {
        Log.d(logTag, "Display big banner.");
        if (promotion == null)
            return;

        final BigBanner bigBanner = promotion.getBigBanner();
        if (bigBanner == null)
            return;

        // Building a dialog for a finishing activity would fail, so the banner is skipped instead.
        if (((Activity) getContext()).isFinishing()) {
            Log.w(logTag, "Activity is finishing when big banner should be displayed");
            return;
        }

        // A null or empty registration URL list selects the buy mode; with one or more URLs the
        // dialog offers enrolment instead.
        boolean buy = promotion.getRegistrationUrls() == null || promotion.getRegistrationUrls().size() == 0;

        Log.d(logTag, "Display buy: " + buy);

        // The current orientation is saved before forcing portrait so the dismiss listener can
        // restore it.
        final int requestedOrientation = ((Activity) getContext()).getRequestedOrientation();
        ((Activity) getContext()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AlertDialog.a_2 builder = new AlertDialog.a_2(getContext());

        builder.a(true);

        // In buy mode, no stored purchase JSON shows the buy button; otherwise a login-or-register
        // button is shown, which runs checkLogin.
        if (buy) {
            Log.d(logTag, "Buy json: " + AppUtils.loadString(getContext(), getContext().getString(R2.string.sp_purchase_json)));
            if (AppUtils.loadString(getContext(), getContext().getString(R2.string.sp_purchase_json)).equals("")) {
                // The static listener is checked when the dialog is built, so setting it later
                // affects only dialogs built afterwards.
                if (buyOnClickListener == null)
                    builder.a(getContext().getString(R2.string.buy), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(logTag, "Big banner click: BUY.");
                            analyticsTracker.a(new com.google.android.gms.analytics.d_2.a_2()
                                    .a("Hamburger menu")
                                    .b("Click buy")
                                    .c(bigBanner.getGoogleAnalyticsId())
                                    .a());
                            dialog.dismiss();
                        }
                    });
                else
                    builder.a(getContext().getString(R2.string.buy), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(logTag, "Big banner click: BUY.");
                            analyticsTracker.a(new com.google.android.gms.analytics.d_2.a_2()
                                    .a("Hamburger menu")
                                    .b("Click buy")
                                    .c(bigBanner.getGoogleAnalyticsId())
                                    .a());
                            buyOnClickListener.onClick(dialog, which);
                            dialog.dismiss();
                        }
                    });

            } else {
                // Routes through checkLogin, which opens registration for a user without a token
                // or shows the loading dialog for a logged-in user.
                builder.a(getContext().getString(R2.string.login_or_register), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(logTag, "Big banner click: Login or register.");
                        analyticsTracker.a(new com.google.android.gms.analytics.d_2.a_2()
                                .a("Hamburger menu")
                                .b("Click login or register")
                                .c(bigBanner.getGoogleAnalyticsId())
                                .a());
                        checkLogin();
                        dialog.dismiss();
                    }
                });
            }
        } else {
            // Enrolment opens the first registration URL without a callback, so no progress dialog
            // needs to exist.
            builder.a(getContext().getString(R2.string.enroll), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Log.d(logTag, "Big banner click: ENROLL");
                    analyticsTracker.a(new com.google.android.gms.analytics.d_2.a_2()
                            .a("Hamburger menu")
                            .b("Click enroll")
                            .c(bigBanner.getGoogleAnalyticsId())
                            .a());
                    displayRegistrationUrl(null);
                    dialog.dismiss();
                }

            });
        }

        // Cancelling a dialog also dismisses it, so the orientation-restoring dismiss listener
        // runs for this button as well.
        builder.b(getContext().getString(R2.string.later), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                analyticsTracker.a(new com.google.android.gms.analytics.d_2.a_2()
                        .a("Hamburger menu")
                        .b("Click later")
                        .c(bigBanner.getGoogleAnalyticsId())
                        .a());
                dialog.cancel();
            }
        });

        // Restores the orientation captured above whichever way the dialog closes.
        builder.a(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ((Activity) getContext()).setRequestedOrientation(requestedOrientation);
            }
        });

        final WebView webView;

        // JavaScript and DOM storage are enabled because the big banner is an arbitrary web page
        // loaded below.
        try {
            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            builder.b(webView);
        } catch (NullPointerException e) {
            // A NullPointerException while creating the WebView is taken to mean the activity is
            // gone, and the banner is abandoned.
            Log.e(logTag, "Activity is finished when web view for big banner should be created");
            return;
        }

        AlertDialog dialog = builder.b();

        // The copied window attributes get full height and are applied only after show() succeeds,
        // inside the same try block, so a BadTokenException from a finished activity is caught.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // show() throws BadTokenException when the activity's window token is no longer valid; the
        // banner is then dropped.
        try {
            dialog.show();
            dialog.getWindow().setAttributes(lp);
        } catch (WindowManager.BadTokenException e) {
            Log.e(logTag, "Activity is finished when big banner dialog should be shown");
            return;
        }

        // The dialog's custom content frame and parent panel are stretched to full height so the
        // WebView fills the dialog rather than wrapping its content.
        final FrameLayout layout = (FrameLayout) dialog.getWindow().findViewById(R2.id.custom);
        ViewGroup.LayoutParams lp2 = layout.getLayoutParams();
        lp2.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layout.setLayoutParams(lp2);
        // The parent panel receives the same params object as the content frame after its height
        // is set.
        ViewGroup pp = (ViewGroup) dialog.getWindow().findViewById(R2.id.parentPanel);
        pp.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        pp.setLayoutParams(lp2);

        // While a page loads, a large spinner is centered over the content frame; one spinner
        // instance is reused for every load by this client.
        webView.setWebViewClient(new WebViewClient() {
            private final FrameLayout.LayoutParams spinnerLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

            private final ProgressBar spinner = new ProgressBar(getContext(),
                    null, android.R.attr.progressBarStyleLarge);

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(logTag, "Started loading " + url);
                try {
                    // The guard and the catch keep a second onPageStarted, for example from a
                    // redirect, from crashing when addView meets a view that already has a parent.
                    if (!ViewCompat.z(spinner)) {
                        layout.addView(spinner, spinnerLayoutParams);
                    }
                } catch (IllegalStateException ex) { Log.w(logTag, ex); }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d(logTag, "Finished loading " + url);
                // Removing a spinner that is not attached has no effect, so finishing without a
                // matching start is harmless.
                layout.removeView(spinner);
            }
        });
        // Loading starts only after the client is set, so the first onPageStarted already shows
        // the spinner.
        webView.loadUrl(bigBanner.getUrl());
    }

    /**
     * Logged-in state is read from the stored access token, as in isLoggedIn.
     */
    public void checkLogin() {
        Log.d(logTag, "Check login.");
        if (!isLoggedIn()) {
            Log.d(logTag, "User not logged in.");
            openRegistration();
        } else {
            Log.d(logTag, "User logged in.");
            // The callback passed here does nothing when completed.
            showLoadingDialog(new RegistrationCallback() {
                @Override
                public void onComplete() {
                }

            });
        }
    }

    /**
     * Request code 10001 and the absence of a mode extra distinguish this launch from the menu's
     * login and register entries.
     */
    private void openRegistration() {
        Log.d(logTag, "Starting registration Activity.");
        Intent intent = new Intent(getContext(), AccountActivity.class);
        intent.putExtra(getContext().getString(R2.string.key_apphash), appHash);
        intent.putExtra(getContext().getString(R2.string.key_language), language);
        ((Activity) getContext()).startActivityForResult(intent, 10001);
    }


    /**
     * promotion and its registration URL list must both be non-null here; showBigBanner takes this
     * path only when the list is non-empty.
     */
    private void displayRegistrationUrl(final RegistrationCallback callback) {
        Log.d(logTag, "Display registration url.");
        // With a callback, the loading dialog from showLoadingDialog is dismissed first, so
        // progressDialog must already exist.
        if (callback != null) {
            progressDialog.dismiss();
            callback.onComplete();
        }

        // Only the first registration URL is opened, with request code 10004 so the host can
        // recognise the result.
        List<String> registrationUrls = promotion.getRegistrationUrls();
        if (!registrationUrls.isEmpty()) {
            Log.d(logTag, "There are registration urls!");
            ((Activity) getContext()).startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(registrationUrls.get(0))),
                    10004);
        } else {
            Log.d(logTag, "There are no urls!");
        }
    }

    /**
     * Shows an indeterminate progress dialog and keeps it in progressDialog for a later dismissal.
     */
    public void showLoadingDialog(RegistrationCallback callback) {
        progressDialog = ProgressDialog.show(getContext(), "Loading ...", "User registration.", true);
    }

    /**
     * A user counts as logged in whenever a non-empty access token is stored; its validity is not
     * checked.
     */
    public boolean isLoggedIn() {
        return !AppUtils.loadString(getContext(), getContext().getString(R2.string.sp_access_token)).equals("");
    }

    /**
     * Clears the token type and access token, then refreshes the small banner and restores the Log
     * in entry.
     */
    public void logout() {
        Log.d(logTag, "User logged out!");
        AppUtils.saveString(getContext(), getContext().getString(R2.string.sp_token_type), "");
        AppUtils.saveString(getContext(), getContext().getString(R2.string.sp_access_token), "");

        loadSmallBanner();
        // loginItem stays set once the entry has been added, so the entry is added again only if
        // it never existed.
        if (loginItem == null) addLoginItem();
    }

    /**
     * The email is logged, but the password hash is passed only to the login call.
     */
    public void loginUser(String email, String passwordHash) {
        Log.d(logTag, "Login user.");
        Log.d(logTag, "Email: " + email);

        // Clearing the stored purchase JSON makes a later big banner in buy mode show the buy
        // button rather than the login-or-register one.
        AppUtils.saveString(getContext(), getContext().getString(R2.string.sp_purchase_json), "");

        restApi.login(
                email,
                passwordHash,
                false,
                new AuthService.AuthCallback() {
                    @Override
                    public void onResult(CallResult result) {
                        // A successful login refreshes the small banner; a failure is only logged
                        // and leaves the menu unchanged.
                        if (result.getCode() == 0) {
                            Log.d(logTag, "Login successful!");
                            loadSmallBanner();
                        } else {
                            Log.d(logTag, "Login Failed!");
                        }
                    }
                });
    }

    /**
     * Turns off banners for every instance, because the flag is static.
     */
    public void disableBanners() {
        bannersEnabled = false;
        // Restores the fallback image, or hides the view when no fallback was ever set.
        setHamburgerImage(hamburgerImage);
        // Only a task that exists and is not already cancelled is cancelled.
        if (smallBannerTask != null && !smallBannerTask.isCancelled()) smallBannerTask.cancel(false);
    }
}
