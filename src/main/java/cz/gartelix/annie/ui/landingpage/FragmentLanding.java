/*
 * Landing screen where the user picks the parent or child role, shown with banner and interstitial
 * ads and an in-app purchase that upgrades the account's platform flags. A BillingClient is built
 * in onAttach with the fragment as its purchases listener. The parent, child and upgrade buttons
 * launch its purchase flow when AppState does not allow the chosen path, and results come back
 * through onPurchasesUpdated. That method verifies each "platform_update" purchase through RestApi
 * and only then sets the flags on AppState.current. While the fragment is resumed, a
 * self-reposting task polls AppState.current every second to set the upgrade button's label and
 * visibility and to show the update dialog.
 */
package cz.gartelix.annie.ui.landingpage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.crashlytics.android.answers.PurchaseEvent;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.AppState;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.ui.pairing.PairingBaseFragment;
import cz.gartelix.annie.ui.register.ActivityRegister;
import cz.gartelix.annie.ui.register.PlatformUpdateDialog;
import cz.gartelix.annie.ui.selectchild.ActivityChildSelectChild;
import cz.gartelix.annie.ui.selectchild.ActivityParentSelectChild;
import cz.gartelix.annie.ui.settings.ActivitySettings;
import cz.gartelix.annie.ui.view.CircularImageButton;
import cz.gartelix.annie.util.AdLoader;
import cz.gartelix.annie.util.DeviceUtils;
import cz.gartelix.annie.util.PurchaseUtils;
import cz.gartelix.lois.R;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class FragmentLanding extends PairingBaseFragment implements PurchasesUpdatedListener {

	private static final String logTag = FragmentLanding.class.getSimpleName();
	/**
	 * Bound to the looper of the thread that constructs the fragment; it runs platformCheckTask,
	 * and onPause removes the task from it.
	 */
	private final Handler handler = new Handler();
	/**
	 * Created in onAttach and set to null in onDestroy, so the purchase flows started from parent,
	 * child and full rely on being called between those two callbacks.
	 */
	private BillingClient billingClient;
	/**
	 * Loaded once in onCreate; a null value makes the role buttons skip the ad and navigate at
	 * once.
	 */
	private InterstitialAd interstitialAd;
	@BindView(R.id.banner_ad)
	AdView banner;
	@BindView(R.id.btn_get_full)
	Button getFullButton;
	@BindView(R.id.btn_child)
	CircularImageButton childButton;
	@BindView(R.id.btn_parent)
	CircularImageButton parentButton;
	/**
	 * Static, so after one FragmentLanding shows the update dialog, no instance shows it again for
	 * the rest of the process.
	 */
	private static boolean dialogShown = false;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The fragment itself receives purchase results, through onPurchasesUpdated.
		billingClient = BillingClient.newBuilder(context)
				.setListener(this)
				.build();
		billingClient.startConnection(new BillingClientStateListener() {
			// The setup response code is not stored or checked anywhere in this class.
			@Override
			public void onBillingSetupFinished(int responseCode) {
			}

			@Override
			public void onBillingServiceDisconnected() {
				Log.w(logTag, "Billing service disconnected");
			}
		});
	}

	// Re-checks the platform state every second and updates the upgrade button
	private final Runnable platformCheckTask = new Runnable() {
		// A single dialog per fragment instance, reused on every tick so isShowing refers to the
		// dialog this task opened.
		final PlatformUpdateDialog updateDialog = new PlatformUpdateDialog();

		@Override
		public void run() {
			// With no current AppState nothing is updated, but the task still reschedules itself
			// below.
			if (AppState.current != null) {
				// With no platform at all, the button gets the upgrade label and the dialog is
				// shown once per process; with a platform but not multiPlatform, only the label
				// changes.
				if (!AppState.current.isAnyPlatform()) {
					getFullButton.setText(R.string.update_to_multiplatform);
					if (!updateDialog.isShowing() && !dialogShown) {
						updateDialog.show(getActivityContext(), null);
						dialogShown = true;
					}
				} else if (!AppState.current.multiPlatform) {
					getFullButton.setText(R.string.update_to_multiplatform);
				}

				// Example: multiPlatform false shows the button whatever the trial flag is;
				// multiPlatform true with trial false hides it; an unset trial flag counts as
				// true.
				setFullButtonVisible(!AppState.current.multiPlatform || getPrefs().getBoolean("trial", true));
			}
			// Reposting keeps the check running about once a second until onPause removes the
			// callback.
			handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// Runs once per fragment instance, not on every view recreation.
		interstitialAd = AdLoader.loadInterstitial(getAppContext());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// On non-tablet devices the host activity stops following the orientation sensor; tablets
		// keep rotating.
		if (!DeviceUtils.isTablet(getHostActivity())) {
			getHostActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}

		View landingPageView = inflater.inflate(R.layout.fragment_landing, container, false);
		// Must come before any use of the bound fields, including setFullButtonVisible below and
		// every run of platformCheckTask.
		ButterKnife.bind(this, landingPageView);
		c.a.a_2.a(getPrefs());

		// Initial visibility from the trial flag alone; platformCheckTask refines it once
		// AppState.current exists.
		setFullButtonVisible(getPrefs().getBoolean("trial", true));

		// Action bar styling used by the wendy flavor only
		if ("lois".equals("wendy")) {
			android.support.v7.app.a_2 actionBar = ((AppCompatActivity) getHostActivity()).i();
			if (actionBar != null) {
				actionBar.b();
				actionBar.a(0.0F);
				actionBar.a(new ColorDrawable(Color.WHITE));
				actionBar.b(false);
				actionBar.b(true);
			}
		}

		AdLoader.loadBanner(banner, getAppContext());
		return landingPageView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The first check runs right away, and the task then reposts itself.
		handler.post(platformCheckTask);

		// One full turn around each button's centre in 500 ms; both buttons share this Animation
		// object, so they spin in step.
		RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(500);
		if (rotate.getRepeatCount() > 0) {
			rotate.setInterpolator(new LinearInterpolator());
		}

		parentButton.startAnimation(rotate);
		childButton.startAnimation(rotate);

		if ("lois".equals("wendy")) {
			android.support.v7.app.a_2 actionBar = ((AppCompatActivity) getHostActivity()).i();
			if (actionBar != null) {
				actionBar.b();
			}
		}
	}

	@Override
	public void onPause() {
		// Removed before super.onPause so the polling runs only while the fragment is resumed.
		handler.removeCallbacks(platformCheckTask);
		super.onPause();
	}

	/**
	 * GONE also frees the button's layout space, unlike INVISIBLE.
	 */
	public void setFullButtonVisible(boolean visible) {
		getFullButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@OnClick(R.id.btn_parent)
	void parent() {
		// A missing AppState, or one with any platform, lets the user go on; otherwise the tap
		// starts the purchase flow instead of navigating.
		if (AppState.current == null || AppState.current.isAnyPlatform()) {
			AppController.getInstance().setRole("parent");
			// When an ad is shown, navigation happens only in the listener given to
			// AdLoader.showInterstitial, after the interstitial is passed to
			// AdLoader.reloadInterstitial.
			if (interstitialAd == null || interstitialAd.b()) {
				startActivity(new Intent(getHostActivity(), ActivityParentSelectChild.class));
			} else {
				AdLoader.showInterstitial(interstitialAd, new com.google.android.gms.ads.a_2() {
					@Override
					public void c() {
						AdLoader.reloadInterstitial(interstitialAd);
						startActivity(new Intent(getHostActivity(), ActivityParentSelectChild.class));
					}
				});
			}
		} else {
			// A StartCheckoutEvent goes to Answers before the flow starts. The parameters, built
			// from "platform_update", "inapp" and the account id from PurchaseUtils, are the same
			// as in child and full.
			com.crashlytics.android.answers.Answers.c().a(new StartCheckoutEvent().a(1));
			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
					.a("platform_update")
					.b("inapp")
					.d(PurchaseUtils.getAccountId(getAppContext()))
					.build();
			billingClient.launchBillingFlow(getHostActivity(), flowParams);
		}
	}

	@OnClick(R.id.btn_child)
	void child() {
		// Mirrors parent, but it sets the child role and opens ActivityChildSelectChild.
		if (AppState.current == null || AppState.current.isAnyPlatform()) {
			AppController.getInstance().setRole("child");

			if (interstitialAd == null || interstitialAd.b()) {
				startActivity(new Intent(getHostActivity(), ActivityChildSelectChild.class));
			} else {
				AdLoader.showInterstitial(interstitialAd, new com.google.android.gms.ads.a_2() {
					@Override
					public void c() {
						AdLoader.reloadInterstitial(interstitialAd);
						startActivity(new Intent(getHostActivity(), ActivityChildSelectChild.class));
					}
				});
			}
		} else {
			com.crashlytics.android.answers.Answers.c().a(new StartCheckoutEvent().a(1));
			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
					.a("platform_update")
					.b("inapp")
					.d(PurchaseUtils.getAccountId(getAppContext()))
					.build();
			billingClient.launchBillingFlow(getHostActivity(), flowParams);
		}
	}

	@OnClick(R.id.btn_get_full)
	void full() {
		// The purchase starts only when a state exists and the trial flag is explicitly false;
		// with no state, or with trial true or unset, the user goes to registration.
		if (AppState.current != null && !getPrefs().getBoolean("trial", true)) {
			com.crashlytics.android.answers.Answers.c().a(new StartCheckoutEvent().a(1));

			BillingFlowParams flowParams = BillingFlowParams.newBuilder()
					.a("platform_update")
					.b("inapp")
					.d(PurchaseUtils.getAccountId(getAppContext()))
					.build();
			billingClient.launchBillingFlow(getHostActivity(), flowParams);
		} else {
			startActivity(new Intent(getHostActivity(), ActivityRegister.class));
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_landing_page, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			startActivity(new Intent(getHostActivity(), ActivitySettings.class));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onDestroy() {
		billingClient.a();
		billingClient = null;
		super.onDestroy();
	}

	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		// One PurchaseEvent object is shared by every logging call below and is updated in place
		// before each call.
		PurchaseEvent upgradePlatformEvent = new PurchaseEvent();

		switch (responseCode) {
			case BillingClient.BillingResponse.OK:
				// OK can come with a null list; then nothing is logged or verified.
				if (purchases != null) {
					for (final Purchase purchase : purchases) {
						com.crashlytics.android.answers.Answers.c().a(upgradePlatformEvent.a(true)
								.a(purchase.b()));
						switch (purchase.b()) {
							case "platform_update":
								// The AppState flags change, and the purchase is consumed, only
								// inside the verification callback, after RestApi answers.
								RestApi.verifyPurchase(response -> {
									AppState.current.singlePlatform = true;
									AppState.current.multiPlatform = true;

									// The consume result is ignored.
									billingClient.consumeAsync(purchase.c(), (responseCode1, purchaseToken) -> {
									});
								}, purchase.b(), purchase.d());
								break;
							// Purchases of any other product are only logged.
							default:
								Log.w(logTag, purchase.toString());
						}
					}
				}
				break;
			// Cancellation and an already-owned item end quietly, with no toast and no analytics
			// event.
			case BillingClient.BillingResponse.USER_CANCELED:
			case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
				break;
			default:
				Log.w(logTag, "Purchase updated with unhandled response " + responseCode);
				// The toast text is the raw numeric response code.
				Toast.makeText(getAppContext(), String.valueOf(responseCode), Toast.LENGTH_LONG).show();
				com.crashlytics.android.answers.Answers.c().a(upgradePlatformEvent.a(false)
						.a("error", String.valueOf(responseCode)));
		}
	}
}
