/*
 * Hosts the account registration flow and shows one fragment in R.id.register_frame, chosen by
 * fragmentType: 1 builds FragmentBuyAccount, 2 FragmentRegisterAccount and 3 FragmentSignInMaster.
 * fragmentType comes from the intent extra and then from saved state, and onSaveInstanceState
 * writes it back together with orderId. FragmentBuyAccount calls showRegisterFragment after a
 * purchase or a valid promo code, which puts in the register fragment with that order id and promo
 * code. The Google client and sign-in options exposed here stay null unless onCreate builds them.
 */
package cz.gartelix.annie.ui.register;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;

import cz.gartelix.annie.ui.BaseActivity;
import cz.gartelix.annie.utils.DeviceUtils;
import cz.gartelix.lois.R;

public class ActivityRegister extends BaseActivity implements GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = ActivityRegister.class.getSimpleName();
	/**
	 * Selects what createFragment builds; 1 is used when neither the intent nor saved state
	 * supplies a value.
	 */
	private byte fragmentType = 1;
	private Fragment currentFragment;
	/**
	 * orderId and promoCode reach the register and sign-in fragments as arguments; only orderId
	 * survives recreation through onSaveInstanceState.
	 */
	private String orderId;
	private String promoCode;

	private GoogleApiClient googleApiClient;
	private GoogleSignInOptions signInOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// ignore the orientation sensor unless running on a tablet
		if (!DeviceUtils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
		}
		setContentView(R.layout.activity_register);

		if (getIntent().hasExtra("actualFragmentType")) {
			fragmentType = getIntent().getExtras().getByte("actualFragmentType", (byte) 1);
		}
		// Saved state is read after the intent, so it wins: an intent value of 3 with a saved
		// value of 2 yields 2.
		if (savedInstanceState != null) {
			fragmentType = savedInstanceState.getByte("actualFragmentType", (byte) 1);
			orderId = savedInstanceState.getString("orderId");
		}

		currentFragment = g().a("registerFragment");
		// The value g().a gives for registerFragment is kept only when it is non-null and
		// savedInstanceState is null; otherwise createFragment builds a new one from fragmentType,
		// which for type 1 also clears orderId.
		if (currentFragment == null
				|| savedInstanceState != null) {
			currentFragment = createFragment(fragmentType);
		}

		// Runs on every onCreate, using the same registerFragment tag that the lookup above passes
		// to g().a.
		g().a()
				.b(R.id.register_frame, currentFragment, "registerFragment")
				.c();

		// Google sign in is set up only for the cindy and penny builds
		if ("lois".equals("cindy") || "lois".equals("penny")) {
            // The same options object goes to the client builder and is returned by
            // getSignInOptions.
            signInOptions = new GoogleSignInOptions.a_2(GoogleSignInOptions.f)
					.b()
					.a(getString(R.string.google_server_client_id))
					.d();
			googleApiClient = new GoogleApiClient
					.Builder(this)
					.a(this, this)
					.a(com.google.android.gms.auth.api.a_2.e, signInOptions)
					.b();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// forward the result of request 10001 to the buy account fragment
		if (fragmentType == 1) {
			if (requestCode == 10001) {
				currentFragment.a(requestCode, resultCode, data);
			}
		}
		// Runs for every request, including one already forwarded to currentFragment above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// promoCode is not stored, so after recreation createFragment passes null for it to types
		// 2 and 3.
		outState.putByte("actualFragmentType", fragmentType);
		outState.putString("orderId", orderId);
	}

	/**
	 * Goes back through onBackPressed and always reports true.
	 */
	@Override
	public boolean j() {
		onBackPressed();
		return true;
	}

	/* Creates fragment instance according to the given type */
	private Fragment createFragment(int type) {
		// Types 2 and 3 read the current orderId and promoCode fields, so callers set those first;
		// any type other than 1, 2 or 3 returns null, which the caller's transaction then
		// receives.
		switch (type) {
			case 1:
				// Returning to the buy screen drops any order id left from an earlier purchase.
				orderId = null;
				return new FragmentBuyAccount();
			case 2:
				Fragment fragment = new FragmentRegisterAccount();
				Bundle bundle = new Bundle();
				bundle.putString("orderId", orderId);
				bundle.putString("promoCode", promoCode);
				fragment.g(bundle);
				return fragment;
			case 3:
				Fragment masterFragment = new FragmentSignInMaster();
				Bundle args = new Bundle();
				args.putString("orderId", orderId);
				args.putString("promoCode", promoCode);
				masterFragment.g(args);
				return masterFragment;
		}
		return null;
	}

	/* Replaces current fragment with create account fragment */
	public void showRegisterFragment(String orderId, String promoCode) {
		// Fields are set before createFragment so the new fragment's arguments carry these values.
		this.orderId = orderId;
		this.promoCode = promoCode;
		fragmentType = 2;
		currentFragment = createFragment(fragmentType);
		android.support.v4.app.FragmentTransaction fragmentTransaction = g().a().b(R.id.register_frame, currentFragment);
		// add to back stack only when there is no order id
		if (orderId == null) {
			// FragmentBuyAccount passes a purchase's a() value as orderId and passes null after a
			// valid promo code, so only the promo path reaches this step.
			fragmentTransaction.a((String) null);
		}
		fragmentTransaction.d();
	}

	/* Replaces current fragment with sign in fragment */
	public void showSignInFragment(String orderId, String promoCode) {
		this.orderId = orderId;
		this.promoCode = promoCode;
		fragmentType = 3;
		currentFragment = createFragment(fragmentType);
		// Unlike showRegisterFragment, this always takes the a((String) null) step, whatever the
		// order id.
		g().a().b(R.id.register_frame, currentFragment)
				.a((String) null)
				.d();
	}

	/**
	 * Null unless the sign-in branch in onCreate built it, so callers must check.
	 */
	public GoogleApiClient getGoogleApiClient() {
		return googleApiClient;
	}

	public GoogleSignInOptions getSignInOptions() {
		return signInOptions;
	}

    /**
     * Logs each connection failure at error level; nothing else in this class reacts to it.
     */
    @Override
    public void a(com.google.android.gms.common.b_2 connectionResult) {
        Log.e(TAG, connectionResult.toString());
    }
}
