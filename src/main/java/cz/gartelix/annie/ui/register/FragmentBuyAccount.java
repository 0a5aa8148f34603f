/*
 * Shows the account purchase screen, prices its buttons from the billing service and starts
 * purchase flows for three product ids. billingClient is created in a(Context) with this fragment
 * as its purchase listener, is connected each time the view is built, and is released and set to
 * null in f(). Cached purchases found on connection and new purchase results both go through
 * a(int, List), which updates the AppState.instance flags. It then either verifies an upgrade
 * through RestApi or moves the ActivityRegister host to the register fragment. Which cards show
 * depends on AppState.instance and the screen size, and a promo code path opens the register
 * fragment with no purchase.
 */
package cz.gartelix.annie.ui.register;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.crashlytics.android.answers.StartCheckoutEvent;
import com.crashlytics.android.answers.PurchaseEvent;

import cz.gartelix.annie.app.AppState;
import cz.gartelix.annie.networking.rest.RestApi;
import cz.gartelix.annie.ui.dialogs.AlertDialogFragment;
import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.annie.utils.PurchaseUtils;
import cz.gartelix.lois.R;

import java.util.Arrays;
import java.util.List;

public class FragmentBuyAccount extends Fragment implements PurchasesUpdatedListener, AlertDialogFragment.ConfirmDialogListener {

	private static final String TAG = FragmentBuyAccount.class.getSimpleName();

	@BindView()
	Button buyButton;
	@BindView()
	Button singleBuy;
	@BindView()
	Button multiBuy;
	@BindView()
	TextView longBuyText;
	@BindView()
	CardView singleCard;
	@BindView()
	CardView multiCard;

	/**
	 * Set in a(Context) and set to null in f(); every purchase and query call assumes it is
	 * non-null between those two.
	 */
	private com.android.billingclient.api.b_2 billingClient;

	/**
	 * Kept so onPromoConfirmed can read the code entered in the dialog.
	 */
	private AlertDialogFragment promoDialog;

	@Override
	public void a(Context context) {
		super.a(context);
		o().setTitle(R.string.buy_acc);

		// Built with this fragment as listener, so purchase results arrive in a(int, List).
		billingClient = com.android.billingclient.api.b_2.a(context)
				.a(this)
				.a();

		// ignore the orientation sensor unless running on a tablet
		if (!DeviceUtils.isTablet(o())) {
			o().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
	}

	@Override
	public void f() {
		// billingClient.a() must run before the field is set to null, because the field is the
		// only reference this class keeps.
		billingClient.a();
		billingClient = null;
		super.f();
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_buy_account, container, false);
		ButterKnife.a(this, view);

		// A connection is made on every view build; only code 0 in c_ goes on to read purchases or
		// prices, and any other code is just logged.
		billingClient.a(new BillingClientStateListener() {
			@Override
			public void c_(int billingResponseCode) {
				if (billingResponseCode == 0) {
					Purchase.PurchasesResult purchasesResult = billingClient.a("inapp");
					// Cached purchases are replayed through the same handler as new ones, with the
					// result's own code; in that case no prices are queried, so the buttons keep
					// their plain labels.
					if (purchasesResult.b() != null && !purchasesResult.b().isEmpty()) {
						FragmentBuyAccount.this.a(purchasesResult.a(), purchasesResult.b());
					} else {
						// Since we don't have any cached purchases
						com.android.billingclient.api.k params = com.android.billingclient.api.k.c()
								.a(Arrays.asList("family_account", "platform_single", "platform_update"))
								.a("inapp")
								.a();
						// Each price is appended in parentheses to the button's current text; for
						// example a label of Buy with a price of 9.99 becomes Buy (9.99).
						billingClient.a(params, (responseCode, details) -> {
							if (responseCode == 0) {
								for (SkuDetails d : details) {
									String price = d.b();
									switch (d.a()) {
										case "platform_update":
											// multiBuy gets the platform_update price only when no
											// platform is owned and the family_account price when
											// one is, the same product multiBuy() launches; with
											// AppState.instance null it gets no price.
											if (AppState.instance != null && !AppState.instance.isAnyPlatform()) {
												multiBuy.setText(multiBuy.getText() + " (" + price + ")");
											}
											break;
										case "platform_single":
											singleBuy.setText(singleBuy.getText() + " (" + price + ")");
											break;
										case "family_account":
											buyButton.setText(buyButton.getText() + " (" + price + ")");
											if (AppState.instance != null && AppState.instance.isAnyPlatform()) {
												multiBuy.setText(multiBuy.getText() + " (" + price + ")");
											}
											break;
									}
								}
							} else {
								Log.w(TAG, "Query details failed: " + responseCode);
							}
						});
					}
				} else {
					Log.w(TAG, "Billing connection failed: " + billingResponseCode);
				}
			}

			@Override
			public void E_() {
				Log.w(TAG, "Billing disconnected");
			}
		});

		longBuyText.setText(Html.fromHtml("<big><b>" + a(R.string.store_top_label) +
				"</b></big>" + "<br><br><big>" + a(R.string.unlimited_usage) +
				"</big><br>" + a(R.string.monitor_up_to_four) +
				"<br><br><big>" + a(R.string.multiple_platforms) +
				"</big><br>" + a(R.string.it_doesnt_matter_what_platform) +
				"<br><br><big>" + a(R.string.strong_and_reliable_relay) +
				"</big><br>" + a(R.string.devices_are_connected_using) +
				"<br><br><big>" + a(R.string.non_stop_support) +
				"</big>"));
		// decide which purchase button will be displayed according active
		// license
		if (AppState.instance == null) {
			// Without AppState.instance only buyButton stays; with it, buyButton is hidden and the
			// cards show what can still be bought.
			singleCard.setVisibility(View.GONE);
			multiCard.setVisibility(View.GONE);
		} else {
			buyButton.setVisibility(View.GONE);

			// Each owned flag hides its card, but later steps can show them again: owning no
			// platform forces multiCard on, and a large screen forces both on whatever the flags.
			if (AppState.instance.singlePlatform) {
				// single only is installed
				singleCard.setVisibility(View.GONE);
			}

			if (AppState.instance.multiPlatform) {
				multiCard.setVisibility(View.GONE);
			}

			if (!AppState.instance.isAnyPlatform()) {
				multiCard.setVisibility(View.VISIBLE);
			}

			// display both buy buttons on large screens
			if (DeviceUtils.isLargeScreen(m())) {
				singleCard.setVisibility(View.VISIBLE);
				multiCard.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	@OnClick()
	void promoCode() {
		// Request code 22 comes back in the ConfirmDialogListener callbacks below; the dialog is
		// stored so the code entered in it can be read on confirm.
		promoDialog = AlertDialogFragment.newInstance(22,
				null,
				p().getString(R.string.promo_info),
				p().getString(R.string.redeem_promo_code),
				p().getString(R.string.cancel));
		promoDialog.setConfirmDialogListener(this);
		promoDialog.a(q(), "PromoCode");
	}

	@OnClick()
	void buyAccount() {
		// Each purchase button logs a StartCheckoutEvent and then launches the flow for one inapp
		// product, passing PurchaseUtils.getAccountId for the current context.
		com.crashlytics.android.answers.Answers.c().a(new StartCheckoutEvent().a(1));
		billingClient.a(o(), BillingFlowParams.h()
				.a("family_account")
				.b("inapp")
				.d(PurchaseUtils.getAccountId(m()))
				.a());
	}

	@OnClick()
	void singleBuy() {
		Log.d(TAG, "Single buy");
		com.crashlytics.android.answers.Answers.c().a(new StartCheckoutEvent().a(1));
		billingClient.a(o(), BillingFlowParams.h()
				.a("platform_single")
				.b("inapp")
				.d(PurchaseUtils.getAccountId(m()))
				.a());
	}

	@OnClick()
	void multiBuy() {
		Log.d(TAG, "Multi buy");
		com.crashlytics.android.answers.Answers.c().a(new StartCheckoutEvent().a(1));
		// Picks family_account when a platform is already owned and platform_update otherwise, the
		// same choice that decided which price this button shows.
		billingClient.a(o(), BillingFlowParams.h()
                .a(AppState.instance.isAnyPlatform()
                        ? "family_account" : "platform_update")
                .b("inapp")
                .d(PurchaseUtils.getAccountId(m()))
                .a());
	}

	@Override
	public void a(int responseCode, List<Purchase> purchases) {
		PurchaseEvent event = new PurchaseEvent();
		switch (responseCode) {
			// Codes 0 and 7 both process the purchase list; code 1 returns without logging a
			// PurchaseEvent, and any other code is shown in a toast and logged as a failed event.
			case 0:
			case 7:
				if (purchases != null) {
					for (Purchase purchase : purchases) {
						// The same PurchaseEvent instance is reused for each purchase and tagged
						// with the product id from purchase.b(), which also picks the branch
						// below.
						com.crashlytics.android.answers.Answers.c().a(event.a(true).a(purchase.b()));
						switch (purchase.b()) {
							case "platform_update":
								// The upgrade sets both flags only after RestApi.verifyPurchase
								// calls back, then passes purchase.c() to billingClient.a and goes
								// back once that completes, if o() is still non-null.
								RestApi.verifyPurchase(response -> {
									AppState.instance.singlePlatform = true;
									AppState.instance.multiPlatform = true;

									billingClient.a(
											purchase.c(),
											(responseCode1, purchaseToken) -> {
												if (o() != null) {
													o().onBackPressed();
												}
											}
									);
								}, purchase.b(), purchase.d());
								break;
							// Single and family purchases set their flag and hand purchase.a() to
							// showRegisterFragment as orderId; the value of o() must be an
							// ActivityRegister or the cast throws ClassCastException.
							case "platform_single":
								if (AppState.instance != null) {
									AppState.instance.singlePlatform = true;
								}
								((ActivityRegister) o()).showRegisterFragment(purchase.a(), null);
								break;
							case "family_account":
								if (AppState.instance != null) {
									AppState.instance.multiPlatform = true;
								}
								((ActivityRegister) o()).showRegisterFragment(purchase.a(), null);
								break;
							default:
								// Unknown product ids are only logged.
								Log.w(TAG, purchase.toString());
								break;
						}
					}
				}
				break;
			case 1:
				return;
			default:
				Log.w(TAG, "Purchase updated with unhandled response " + responseCode);

				// The toast shows the raw response code as text.
				Toast.makeText(m(), String.valueOf(responseCode), Toast.LENGTH_LONG).show();
				com.crashlytics.android.answers.Answers.c().a(event.a(false).a("error", String.valueOf(responseCode)));
				break;
		}
	}

	@Override
	public void onPromoConfirmed(int requestCode) {
		// A confirmed promo opens the register fragment with a null orderId and the entered code,
		// and only after OK is pressed.
		new android.support.v7.app.AlertDialog.a_2(m())
				.b(R.string.create_acc_promo)
				.a(R.string.ok, (dialog, which) -> ((ActivityRegister) o()).showRegisterFragment(null, promoDialog.getPromoCode()))
				.c();
	}

	@Override
	public void onPromoInvalid(int requestCode) {
		// An invalid code only shows a message, and the buy screen stays as it was.
		new android.support.v7.app.AlertDialog.a_2(m())
				.b(R.string.promo_invalid)
				.a(R.string.ok, null)
				.c();
	}
}
