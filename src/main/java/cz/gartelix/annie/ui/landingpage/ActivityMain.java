/*
 * Hosts the app's main screen: it applies a theme, wires the navigation drawer and hamburger menu,
 * and on launch sends several REST calls (outage notice, version check, device registration or
 * update, account login). The login state (none, trial or family account) is first derived from a
 * local encrypted keychain file in checkLocalAccount and then corrected by the server's
 * getAccountLogin reply in applyAccountLogin, and a change of state shows either the start page or
 * the landing page fragment. Showing a page may switch the theme and recreate the activity; the
 * theme, login state and dialog flags survive that through the saved instance state, which
 * onCreate reads before setTheme. While started, the activity binds to ChildService, and a
 * connected service that reports a peer sends the user on to the child monitoring screen.
 */
package cz.gartelix.annie.ui.landingpage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.analytics.HitBuilders;

import analytics.events.AnalyticsTracker;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.AppState;
import cz.gartelix.annie.app.AvatarFiles;
import cz.gartelix.annie.app.ChildService;
import cz.gartelix.annie.app.CurrentPeerProvider;
import cz.gartelix.annie.app.model.Peer;
import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.utils.PurchaseUtils;
import cz.gartelix.annie.networking.connection.ConnectionMonitor;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.networking.rest.requests.EncryptConcealRequest;
import cz.gartelix.annie.networking.rest.responses.DefaultResponse;
import cz.gartelix.annie.ui.BaseActivity3;
import cz.gartelix.annie.ui.monitoringchild.ActivityMonitoringChild;
import cz.gartelix.annie.ui.pairing.ActivityPairingManual;
import cz.gartelix.annie.ui.register.ActivityRegister;
import cz.gartelix.lois.R;
import cz.talsator.massdkandroid.AppUtils;
import cz.talsator.massdkandroid.HamburgerMenu;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;

public class ActivityMain extends BaseActivity3
{
	private static final String TAG = ActivityMain.class.getSimpleName();

	/**
	 * Login-state values held in loginState; they are saved as a byte under "state" and restored
	 * in onCreate, so they must stay stable across recreation.
	 */
	private static final byte NO_ACCOUNT = 1;
	private static final byte TRIAL_ACCOUNT = 2;
	private static final byte FAMILY_ACCOUNT = 3;
	/**
	 * Starts as NO_ACCOUNT, is set from the keychain file by checkLocalAccount and is then
	 * adjusted by applyAccountLogin from the server reply.
	 */
	@SuppressLint("SupportAnnotationUsage")
	private byte loginState = NO_ACCOUNT;

	@BindView(R.id.drawer_layout)
	DrawerLayout drawer;

	@BindView(R.id.hamburger_menu)
	HamburgerMenu hamburger;

	private ActionBarDrawerToggle drawerToggle;

	/**
	 * Credentials passed as intent extras; when both are present the hamburger menu logs in with
	 * them in onCreate and reloads its small banner on every onStart.
	 */
	private String hamburgerLogin;
	private String hamburgerPassword;

	/**
	 * True between a successful bindService in onStart and the unbind in onStop, so onStop never
	 * unbinds a connection that was not made.
	 */
	private boolean serviceBound = false;
	/**
	 * Set while the first-launch registration is in flight so that onStart does not send
	 * updateDevice and getAccountLogin before the device is registered; it is cleared only when
	 * registration succeeds, so a failed registration keeps those calls off for this activity
	 * instance.
	 */
	private boolean registering;
	/**
	 * Set when the start page is shown and carried through recreation via the saved state.
	 */
	private boolean dontShowVideo;

	/**
	 * Once the pairing hint has been shown, this stops checkDevicePairing from asking the server
	 * again, including after recreation.
	 */
	private boolean skipPairDialog;
	private SharedPreferences prefs;
	/**
	 * Style applied in onCreate; showStartPage and showLandingPage change it and recreate the
	 * activity, and the saved value makes the rebuilt instance use the new style.
	 */
	private int theme = R.style.AnnaTheme;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// State is restored before anything else because theme must be known before setTheme
		// below.
		if (savedInstanceState != null)
		{
			loginState = savedInstanceState.getByte("state", NO_ACCOUNT);
			dontShowVideo = savedInstanceState.getBoolean("dontShowVideo", false);
			skipPairDialog = savedInstanceState.getBoolean("skipPairDialog", false);
			theme = savedInstanceState.getInt("theme");
		}

		if (getIntent().getExtras() != null)
		{
			hamburgerLogin = getIntent().getExtras().getString("hamburgerLogin");
			hamburgerPassword = getIntent().getExtras().getString("hamburgerPassword");
		}

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// setTheme has to come before super.onCreate and setContentView for the style to apply to
		// the window and the inflated views.
		setTheme(theme);
		setTitle(R.string.app_name);

		super.onCreate(savedInstanceState);

		if (!DeviceUtils.isTablet(this))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);

		if ("lois".equals("wendy"))
		{
			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null)
				actionBar.hide();
		}

		setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

		// The toggle links the drawer to the action bar home button; each open or close
		// invalidates the options menu so it is rebuilt for the new drawer state.
		drawerToggle = new ActionBarDrawerToggle(
				this,
				drawer,
				R.string.cd_open_hamburger,
				R.string.cd_close_hamburger
		) {

			@Override
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

				invalidateOptionsMenu();
			}

			@Override
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				invalidateOptionsMenu();
			}
		};

		drawer.addDrawerListener(drawerToggle);

		if (getSupportActionBar() != null)
		{
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		// The same HamburgerMenu view is published to AppController and AppState;
		// updateHamburgerMenu later disables banners through the AppController reference.
		AppController.getInstance().hamburgerMenu = hamburger;
		hamburger.applyThemeColors();
		hamburger.setMenuItemTextColor(getResources().getColor(R.color.hamburger));
		hamburger.setIconColor(getResources().getColor(R.color.hamburger));
		hamburger.setFamilyTitleColor(AppUtils.darken(getResources().getColor(R.color.hamburger), 0.7f));
		hamburger.setDividerColor(getResources().getColor(R.color.hamburger));

		hamburger.setHamburgerImage(getResources().getDrawable(R.drawable.hamburger_header));
		HamburgerMenu.setBigBannerBuyOnClickListener((dialog, which) -> ActivityMain.this.startActivity(new Intent(ActivityMain.this, ActivityRegister.class)));

		AppState.setHamburger(hamburger);

		if (hamburgerLogin != null && hamburgerPassword != null)
			hamburger.loginUser(hamburgerLogin, hamburgerPassword);

		// Both calls read firstLaunch, which is cleared only when the registration reply succeeds,
		// so a first launch both resets the account and registers the device.
		logoutOnFirstLaunch();
		registerDeviceOnFirstLaunch();

		// A non-null outage notice from the server is shown in a dismissible dialog; request
		// failures are only logged.
		RestApi.getOutage(response -> {
			if (response.getData() != null)
			{
				new AlertDialog.Builder(ActivityMain.this)
						.setMessage(StringUtils.a(response.getData(), '\n'))
						.setCancelable(true)
						.setPositiveButton(android.R.string.ok, (dialog, which) -> {
							dialog.dismiss();
						})
						.show();
			}
		}, error -> {
			Log.e(TAG, "getOutage Volley Error: " + error.getMessage());
		});

		// Compares the server's version number with this package's versionCode: for example,
		// server 42 against installed 41 shows a dialog whose OK opens the store, with text chosen
		// between the server message and the built-in outdated-version string; no error listener
		// is passed.
		RestApi.checkVersion(response -> {
			if (response.data != null)
			{
				Log.d("check_version", response.data.toString());

				try
				{
					int versionCode = getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0).versionCode;

					if (response.data.version > versionCode)
					{
						new AlertDialog.Builder(ActivityMain.this)
								.setMessage(StringUtils.c(response.data.message) ? response.data.message : getString(R.string.outdated_version))
								.setPositiveButton(android.R.string.ok, (dialog, which) -> {
									DeviceUtils.openPlayStore(ActivityMain.this);
								})
								.show();
					}
				}
				catch (PackageManager.NameNotFoundException e)
				{
					// A failure to read this app's own package info is rethrown as an unchecked
					// exception.
					throw new RuntimeException(e);
				}
			}
		});

		// Only a fresh start derives the login state from the keychain; after recreation the
		// restored loginState is kept and the fragment manager brings back the page fragment.
		if (savedInstanceState == null)
			checkLocalAccount();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Syncing after the restored state is applied makes the hamburger icon match whether the
		// drawer is open.
		drawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		drawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toggle consumes home-button taps to open or close the drawer; every other item goes
		// to the base class.
		return drawerToggle.onOptionsItemSelected(item)
				|| super.onOptionsItemSelected(item);
	}

	/**
	 * Runs after device registration succeeds on a first launch, or directly on later launches. It
	 * sets the analytics user id and handles two link forms: a verification code, taken from the
	 * first path segment of an app-scheme verify link or from the code query parameter of a web
	 * verify link and sent to registerDeviceWithCode; and an invitation link, whose first path
	 * segment is passed to the manual pairing screen as the initial one-time code.
	 */
	private void handleDeepLink()
	{
		String code = null;

		RestApi.trackScreen("other", null);

		AppController.getInstance().setUserId(PurchaseUtils.getDeviceUuid(this));
		Log.i(TAG, "DEVICE UUID: " + PurchaseUtils.getDeviceUuid(AppController.getInstance().getApplicationContext()));

		// A monitor thread is started only while the monitor reports no connection.
		if (!ConnectionMonitor.getInstance().isConnected())
		{
			Thread clientThread = new Thread(ConnectionMonitor.getInstance());
			clientThread.start();
		}

		Intent intent = getIntent();

		if (intent != null)
		{
			Uri data = intent.getData();
			if (data != null)
			{

				if (data.getScheme().equals("lois") && data.getHost().equals("verify"))
				{
					code = data.getPathSegments().isEmpty() ? null : data.getPathSegments().get(0);
				}
				else if (data.getScheme().startsWith("http") && data.getHost().endsWith("company.example") && data.getPath().startsWith("/verify_email"))
				{
					code = data.getQueryParameter("code");
				}

				if (code != null)
				{
					Log.d(TAG, "Mail code is " + code);
					AnalyticsTracker.logValue(64, code.length());
					RestApi.registerDeviceWithCode(code, response -> {
						Log.d(TAG, response.getCode() + " " + response.getData());
						// A nonzero reply code shows the server's data text as a toast; success is
						// silent.
						if (response.getCode() != 0)
							Toast.makeText(ActivityMain.this, response.getData(), Toast.LENGTH_LONG).show();
					}, error -> {
						Log.e(TAG, "registerDevice Volley Error: " + error.getMessage());
					});
				}
			}
		}

		if (getIntent() != null && getIntent().getData() != null)
		{
			Uri uri = getIntent().getData();

			// Invitation links need at least one path segment; for example a link with host
			// invitation and path /123456 opens pairing with initialOtp "123456".
			if (uri.getScheme().equals("lois") && uri.getHost().equals("invitation") && !uri.getPathSegments().isEmpty())
			{
				String initialOtp = uri.getPathSegments().get(0);
				Log.d(TAG, "Scheme OTP is " + initialOtp);
				AnalyticsTracker.logValue(9, initialOtp.length());
				Intent pairingIntent = new Intent(this, ActivityPairingManual.class);
				pairingIntent.putExtra("initialOtp", initialOtp);
				startActivity(pairingIntent);
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		Intent serviceIntent = new Intent(this, ChildService.class);
		// bindService reports whether binding began; BIND_AUTO_CREATE starts the service if it is
		// not already running.
		serviceBound = bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		// While first-launch registration is pending these calls are skipped; the registration
		// success callback runs checkAccountLogin itself.
		if (!registering)
		{
			updateDevice();
			checkAccountLogin();
		}

		if (hamburgerLogin != null && hamburgerPassword != null)
		{
			hamburger.loadSmallBanner();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Unbinds whenever bindService succeeded in onStart.
		if (serviceBound)
		{
			unbindService(serviceConnection);
			serviceBound = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * When the bound service already has a peer of its own, that peer is marked as this device,
	 * made the current peer and the child monitoring screen is opened; otherwise the main screen
	 * stays.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			ChildService.ServiceBinder binder = (ChildService.ServiceBinder)service;
			ChildService childService = binder.getService();
			serviceBound = true;

			if (service != null)
			{
				Peer me = childService.getPeer();
				if (me != null)
				{
					me.setMe(true);

					CurrentPeerProvider cpp = CurrentPeerProvider.getInstance();
					cpp.setCurrentPeer(me);

					startActivity(new Intent(getApplicationContext(), ActivityMonitoringChild.class));
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// The binding stays in place until onStop unbinds it.
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 10004 reloads the small banner on return; every other result goes to the
		// base class.
		if (requestCode == 10004)
		{
			hamburger.loadSmallBanner();
		}
		else
		{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A keychain file in app storage means an account exists: it is decrypted through
	 * DeviceUtils.decryptKeychain using the device UUID and parsed as JSON. A family-account login
	 * gives FAMILY_ACCOUNT and the landing page without the trial flag; any other result,
	 * including a null parse, gives a trial. Without the file the state is NO_ACCOUNT and the
	 * start page is shown.
	 */
	private void checkLocalAccount()
	{
		File file = new File(getFilesDir().getAbsolutePath(), "concealKeychain");
		if (file.exists())
		{
			checkDevicePairing();

			String keychain = DeviceUtils.decryptKeychain(this, file, new com.facebook.crypto.f(PurchaseUtils.getDeviceUuid(this)));
			EncryptConcealRequest decodedKeychain = AppController.GSON.fromJson(keychain, EncryptConcealRequest.class);

			if (decodedKeychain != null && decodedKeychain.isFALoggedIn())
			{
				Log.d(TAG, "Family account");
				com.crashlytics.android.Crashlytics.b(decodedKeychain.getFALogin());
				loginState = FAMILY_ACCOUNT;
				showLandingPage(false);
			}
			else
			{
				Log.d(TAG, "Trial account");
				loginState = TRIAL_ACCOUNT;
				showLandingPage(true);
			}
			// The disclaimer follows the landing page for both trial and family accounts.
			showDisclaimer();
		}
		else
		{
			Log.d(TAG, "No account");
			loginState = NO_ACCOUNT;
			if (!hasLegacyAccount())
				showStartPage();
		}
	}

	/**
	 * Reply codes 0 and 10002 both count as registered; only then is firstLaunch cleared, the
	 * login checked and deep links handled, so a failed registration is retried on the next launch
	 * and this launch's deep link is not processed.
	 */
	private void registerDeviceOnFirstLaunch()
	{
		if (prefs.getBoolean("firstLaunch", true))
		{
			registering = true;
			RestApi.registerDevice(this, response -> {
				if (response.getCode() == 0 || response.getCode() == 10002)
				{
					Log.d(TAG, "Device registered");
					prefs.edit().putBoolean("firstLaunch", false).apply();
					checkAccountLogin();
					handleDeepLink();
					registering = false;
				}
				else
				{
					Log.e(TAG, "registerDevice Server Error Code: " + response.getCode() + ", Data: " + response.getData());
				}
			}, error -> {
				Log.e(TAG, "registerDevice Volley Error: " + error.getMessage());
			});
		}
		else
		{
			handleDeepLink();
		}
	}

	private void updateDevice()
	{
		// State is reset before every update request sent from onStart.
		AppState.reset();
		RestApi.updateDevice(this, response -> {
			if (response.getCode() == 0)
			{
				Log.d(TAG, "Device updated");
				// The server may ask the device to refresh its address.
				if (response.getData() != null && response.getData().isUpdateAddress())
				{
					DeviceUtils.refreshAddress();
				}
			}
			else
			{
				Log.w(TAG, "Cannot update device");
			}
		}, error -> {
			Log.e(TAG, "updateDevice Volley Error: " + error.getMessage());
		});
	}

	private void checkDevicePairing()
	{
		if (!skipPairDialog)
		{
			// A device list with fewer than two entries shows the pairing hint once; errors are
			// only logged and leave skipPairDialog false, so the next check asks again.
			RestApi.getDevices(response -> {
				if (response.getCode() == 0 && response.getData() != null && response.getData().size() < 2)
				{
					skipPairDialog = true;
					new AlertDialog.Builder(this)
							.setMessage(R.string.pair_others)
							.setCancelable(true)
							.setPositiveButton(android.R.string.ok, (dialog, which) -> {
								dialog.dismiss();
							})
							.show();
				}
			}, error -> {
				Log.w(TAG, "getDevices Volley Error: " + error.getMessage());
			});
		}
	}

	private void logoutOnFirstLaunch()
	{
		if (prefs.getBoolean("firstLaunch", true))
		{
			Log.d(TAG, "First launch - loging out");
			// The logout request is flagged before the account is reset.
			AvatarFiles.logoutRequested = true;
			DeviceUtils.resetAccount(this);
		}
	}

	/**
	 * Compares the stored version name with the installed one; any difference, including the first
	 * run where the stored value falls back to a placeholder, saves the new name and shows the raw
	 * changelog resource as HTML, with each line break turned into a br tag. An unreadable version
	 * name keeps its own placeholder, which still differs, so the dialog shows.
	 */
	private void showWhatsNew()
	{
		String oldVersion = prefs.getString("version", "noOldVersion");
		String actualVersion = "noActualVersion";
		try
		{
			actualVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e) { Log.w(TAG, "Cannot get version name of package " + getPackageName()); }

		if (!actualVersion.equals(oldVersion))
		{
			Log.d(TAG, "Showing Whats new dialog (old version " + oldVersion + ", actual version " + actualVersion + ")");
			prefs.edit().putString("version", actualVersion).apply();

			String changelog = "";
			try (InputStream changelogStream = ActivityMain.this.getResources().openRawResource(R.raw.changelog))
			{
				// On a read failure the changelog stays empty and the dialog still shows.
				changelog = org.apache.a.c.c_2.a(changelogStream, "UTF-8");
			}
			catch (IOException e){ Log.w(TAG, "Cannot read changelog file!"); }
			new AlertDialog.Builder(this)
					.setTitle(R.string.whats_new)
					.setMessage(Html.fromHtml(changelog.replaceAll("(\r\n|\n)", "<br/>")))
					.setPositiveButton(R.string.ok, (dialog, which) -> {})
					.setNeutralButton(R.string.rate_app, (dialog, which) -> {
						DeviceUtils.openPlayStore(this);
					})
					.show();
		}
	}

	/**
	 * Until it is accepted, a non-cancelable disclaimer appears on each call; Accept stores the
	 * flag and Decline finishes the activity.
	 */
	private void showDisclaimer()
	{
		if (!prefs.getBoolean("disclaimer", false))
		{
			String disclamerText = getString(R.string.by_using_annie) + " " + getString(R.string.tos);
			AlertDialog disclaimerDialog = new AlertDialog.Builder(this)
					.setCancelable(false)
					.setMessage(disclamerText)
					.setPositiveButton(R.string.accept, (dialog, which) -> {
						Log.d(TAG, "Disclaimer accepted");
						prefs.edit().putBoolean("disclaimer", true).apply();
					})
					.setNeutralButton(R.string.tos, null)
					.setNegativeButton(R.string.decline, (dialog, which) -> {
						Log.d(TAG, "Disclaimer declined");
						finish();
					}).create();

			// The neutral button's listener is replaced once the dialog shows, so the terms link
			// opens in the browser and logs an analytics event without dismissing the dialog,
			// which a builder listener would do.
			disclaimerDialog.setOnShowListener(dialog -> disclaimerDialog.getButton(AlertDialog.BUTTON_NEUTRAL)
					.setOnClickListener(view -> {
						Log.d(TAG, "Showing TOS in browser");
						((AppController)getApplication()).getGaTracker().send(new HitBuilders.EventBuilder("TOS", "Read").build());
						startActivity(new Intent(Intent.ACTION_VIEW, AppState.tosUrl));
					}));

			disclaimerDialog.show();
		}
	}

	private void checkAccountLogin()
	{
		RestApi.getAccountLogin(response -> {
			Log.d(TAG, "getAccountLogin response code: " + response.getCode() + ": " + response.getData());
			// The reply can arrive after the activity began finishing; it is dropped then rather
			// than opening dialogs or fragments on a closing activity.
			if (!isFinishing())
			{
				applyAccountLogin(response);
			}
			else
			{
				Log.w(TAG, "Activity is finishing on getAccountLogin response");
			}
		}, error -> {
			Log.e(TAG, "getAccountLogin Volley Error: " + error.getMessage());
		});
	}

	/**
	 * Code 0 means the server returned a login result: non-null data is compared with the stored
	 * account name and saved as the account, and null means no family account. A stored "trial"
	 * preference forces the trial path; data in FAMILY_ACCOUNT that differs from the first stored
	 * account only saves the new name; other data switches to family; null data switches to trial
	 * unless already trial. A nonzero code logs out any account, and the start page is shown once
	 * logout completes. The menu is updated in every case.
	 */
	private void applyAccountLogin(DefaultResponse response)
	{
		if (response.getCode() == 0)
		{
			AccountManager accountManager = AccountManager.get(this);
			Account[] faccounts = accountManager.getAccountsByType(getString(R.string.account_type));
			if (prefs.getBoolean("trial", false))
			{
				// For example, with "trial" set and a login in the reply, data is cleared and the
				// state becomes NO_ACCOUNT, so the third check below starts a trial and shows the
				// landing page with the trial flag.
				response.setData(null);
				loginState = NO_ACCOUNT;
			}

			if (response.getData() != null && loginState == FAMILY_ACCOUNT && faccounts.length > 0 && !response.getData().equals(faccounts[0].name))
			{
				Log.d(TAG, "Changing login state from FA (" + faccounts[0].name + ") to another FA (" + response.getData() + ")");
				DeviceUtils.saveAccount(this, response.getData(), null);
			}

			if (response.getData() != null && loginState != FAMILY_ACCOUNT)
			{
				Log.d(TAG, "Changing login state from no account or trial to FA (" + response.getData() + ")");
				DeviceUtils.saveAccount(this, response.getData(), null);
				loginState = FAMILY_ACCOUNT;
				showLandingPage(false);
			}

			if (response.getData() == null && loginState != TRIAL_ACCOUNT)
			{
				Log.d(TAG, "Changing login state from no account or FA to Trial");
				DeviceUtils.startTrial(this);
				loginState = TRIAL_ACCOUNT;
				showLandingPage(true);
			}
		}
		else if (loginState != NO_ACCOUNT)
		{
			Log.d(TAG, "Changing login state from Logged to No account");
			DeviceUtils.logout(this, () -> {
				loginState = NO_ACCOUNT;
				showStartPage();
			});
		}

		updateHamburgerMenu(response);
	}

	private void updateHamburgerMenu(DefaultResponse response)
	{
		// The access token is read from the preferences file used by the hamburger menu library.
		String accessToken =  getSharedPreferences("cz.gartelix.massdkandroid", Context.MODE_PRIVATE).getString(
				hamburger.getResources().getString(R.string.sp_access_token), null);
		// A family account with a null or empty access token gets its banners disabled; every
		// other case schedules the big banner, and the menu is filled only on reply code 0.
		if (response.getCode() == 0 && response.getData() != null &&
				(accessToken == null || accessToken.equals("")))
		{
			Log.d(TAG, "FA but no access token for Joy so lets hide promotions");
			AppController.getInstance().hamburgerMenu.disableBanners();
		}
		else
		{
			Log.d(TAG, "Scheduling display of big banner");
			scheduleBigBanner(hamburger);
		}

		if (response.getCode() == 0)
		{
			Log.d(TAG, "Filling Hamburger menu");
			AppState.fillHamburgerMenu(this, hamburger);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match the ones onCreate reads.
		outState.putByte("state", loginState);
		outState.putBoolean("dontShowVideo", dontShowVideo);
		outState.putBoolean("skipPairDialog", skipPairDialog);
		outState.putInt("theme", theme);
	}

	/**
	 * Themes only apply at creation, so switching to the tutorial theme sets it and recreates the
	 * activity; the tag lookup keeps an already shown start fragment from being replaced.
	 */
	public void showStartPage()
	{
		Log.d(TAG, "Showing Start Page");
		dontShowVideo = true;
		if (theme != R.style.TutorialTheme)
		{
			Log.d(TAG, "Theme mismatch, recreating activity");
			theme = R.style.TutorialTheme;
			recreate();
		}
		if (getSupportFragmentManager().findFragmentByTag("startFragment") == null)
		{
			showFragment(new FragmentStart(), "startFragment");
		}
	}

	/**
	 * Uses the same theme rule with the main style; an existing landing fragment is reused and
	 * only told whether the full button is visible, otherwise a new one receives trial in its
	 * arguments.
	 */
	public void showLandingPage(boolean trial)
	{
		Log.d(TAG, "Showing Landing Page");
		if (theme != R.style.AnnaTheme)
		{
			Log.d(TAG, "Theme mismatch, recreating activity");
			theme = R.style.AnnaTheme;
			recreate();
		}
		Fragment existing = getSupportFragmentManager().findFragmentByTag("landingFragment");
		if (existing == null)
		{
			Fragment fragmentLanding = new FragmentLanding();
			Bundle args = new Bundle(1);
			args.putBoolean("trial", trial);
			fragmentLanding.setArguments(args);
			showFragment(fragmentLanding, "landingFragment");
		}
		else
		{
			((FragmentLanding) existing).setFullButtonVisible(trial);
		}
	}

	/**
	 * commitAllowingStateLoss lets the replace run even after onSaveInstanceState, for example
	 * when a network reply arrives after the activity stopped.
	 */
	private void showFragment(Fragment fragment, String tag)
	{
		try
		{
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.landing_frame, fragment, tag)
					.commitAllowingStateLoss();
		}
		catch (IllegalStateException e)
		{
			// A commit that still throws is dropped here, so the fragment is not shown this
			// time.
			Log.w(TAG, "IllegalStateException: Performing fragment transaction after onSaveInstanceState");
		}
		// Runs after every page change but only shows a dialog when the version name changed.
		showWhatsNew();
	}

	private boolean hasLegacyAccount()
	{
		return false;
	}
}
