/*
 * Lists the store's subscription offers as buttons and starts a purchase when one is pressed.
 * a(Context) builds billingClient, passing this fragment, which implements
 * PurchasesUpdatedListener. The view-creating a(...) then connects the client; on a zero result it
 * queries details for AppState.subscriptionSkus, and showSkus turns these into one button per
 * matched SKU followed by a message view. Purchase results come back through a(int, List), which
 * marks the matching button enabled and may post a PurchaseEvent.
 */
package cz.gartelix.annie.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;

import cz.gartelix.annie.app.AppController;
import cz.gartelix.annie.app.AppState;
import cz.gartelix.annie.event.PurchaseEvent;
import cz.gartelix.annie.util.PurchaseUtils;
import cz.gartelix.lois.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class FragmentSettingsSubscriptions extends Fragment implements PurchasesUpdatedListener {
    private static final String TAG = FragmentSettingsSubscriptions.class.getSimpleName();

    @BindView(R.id.list)
    LinearLayout list;
    @BindView(R.id.loading)
    ProgressBar loading;

    /**
     * Created in a(Context) and set to null in f(). The view-creating a(...) dereferences it, so
     * it must run after a(Context) and before f().
     */
    private com.android.billingclient.api.b_2 billingClient;

    @Override
    public void a(Context context) {
        super.a(context);

        o().setTitle(R.string.subscriptions);

        billingClient = com.android.billingclient.api.b_2.a(context)
                .a(this)
                .a();
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppController.getInstance().firebaseAnalytics.setCurrentScreen(o(),
                "settings_subscriptions", null);
        View view = inflater.inflate(R.layout.fragment_settings_subscriptions, container, false);
        ButterKnife.a(this, view);

        // The SKU query is issued from inside the connection callback, so nothing is listed until
        // the client reports back. On a nonzero code only a warning is logged, and the loading
        // indicator stays on screen.
        billingClient.a(new BillingClientStateListener() {
            @Override
            public void c_(int resultCode) {
                if (resultCode == 0) {
                    // The billing client is ready, query the subscription details.
                    com.android.billingclient.api.k skuParams = com.android.billingclient.api.k.c()
                            .a(AppState.subscriptionSkus)
                            .a("subs")
                            .a();

                    // showSkus runs only when responseCode is zero; any other code leaves the list
                    // untouched and logs nothing.
                    billingClient.a(skuParams, (responseCode, skuDetailsList) -> {
                        if (responseCode == 0) {
                            showSkus(skuDetailsList);
                        }
                    });
                } else {
                    Log.w(TAG, "Billing connection failed: " + resultCode);
                }
            }

            @Override
            public void E_() {
                Log.w(TAG, "Billing disconnected");
            }
        });

        return view;
    }

    /**
     * Buttons follow the order of AppState.subscriptionSkus, not the order of skuDetailsList. Each
     * SKU is found by a linear scan that compares t.a() with it. For example, with SKUs [A, B, C]
     * and details only for C and B, the list gets a plain B button, then a highlighted C button,
     * then the message view.
     */
    private void showSkus(List<SkuDetails> skuDetailsList) {
        // Process the result.
        for (String sku : AppState.subscriptionSkus) {
            Log.d(TAG, sku);
            SkuDetails skuDet = null;
            for (SkuDetails t : skuDetailsList) {
                Log.d(TAG, t.a());
                if (t.a().equals(sku)) {
                    skuDet = t;
                    break;
                }
            }

            Log.d(TAG, String.valueOf(skuDet));
            if (skuDet != null) {
                // Only the SKU equal to the last entry of AppState.subscriptionSkus is
                // highlighted. If that SKU has no details, no button is highlighted.
                boolean last = sku.equals(AppState.subscriptionSkus.get(AppState.subscriptionSkus.size() - 1));
                // The value of billingClient.a("subs") is taken once per button and captured by
                // that button's listener, so later purchases do not change what a click passes on.
                Button button = createSkuButton(billingClient.a("subs"), sku, skuDet, last);

                list.addView(button);
                // The loading view goes as soon as one button is added. If no SKU matches, it
                // stays, and the message view is appended after it.
                list.removeView(loading);
            }
        }

        list.addView(createMessageView());
    }

    private TextView createMessageView() {
        return (TextView) LayoutInflater.from(m()).inflate(
                R.layout.fragment_settings_subscriptions_message, list, false);
    }

    private Button createSkuButton(final Purchase.PurchasesResult result, final String sku, final SkuDetails skuDetails, boolean highlighted) {
        Button button;
        if (highlighted) {
            button = (Button) LayoutInflater.from(m()).inflate(
                    R.layout.fragment_settings_subscriptions_button_highlighted, list, false);
        } else {
            button = (Button) LayoutInflater.from(m()).inflate(
                    R.layout.fragment_settings_subscriptions_button, list, false);
        }

        // The label joins two skuDetails values with a space, the first passed through
        // StringUtils.c together with " (".
        String title = StringUtils.c(skuDetails.c(), " (");
        title += " " + skuDetails.b();

        button.setText(title);
        // A button is explicitly enabled only when result.a() is zero and one of its purchases has
        // b() equal to this SKU. Otherwise it keeps the enabled state of the inflated layout.
        if (result.a() == 0) {
            for (Purchase oldPurchase : result.b()) {
                if (oldPurchase.b().equals(skuDetails.a())) {
                    button.setEnabled(true);
                    break;
                }
            }
        }
        // The tag holds skuDetails.a(), which a(int, List) later compares with a purchase's b().
        button.setTag(skuDetails.a());
        button.setOnClickListener(v -> {
            Log.d(TAG, "Buying " + skuDetails.a());
            BillingFlowParams.Builder newBuilder = BillingFlowParams.h()
                    .a(skuDetails.a())
                    .a(1)
                    .b("subs")
                    .d(PurchaseUtils.getAccountId(m()));
            if (result.a() == 0) {
                for (Purchase oldPurchase : result.b()) {
                    newBuilder.c(oldPurchase.b());
                }
            }
            billingClient.a(o(), newBuilder.a());
        });

        return button;
    }

    @Override
    public void a(int resultCode, List<Purchase> purchases) {
        // For code zero with a non-null list, only Buttons whose tag equals the first purchase's
        // b() are enabled, and every other Button is disabled. Code one does nothing, and any
        // other code is logged as a warning.
        switch (resultCode) {
            case 0:
                if (purchases != null) {
                    for (Purchase purchase : purchases) {
                        Log.v(TAG, purchase.toString());
                    }

                    for (int i = 0; i < list.getChildCount(); i++) {
                        View view = list.getChildAt(i);
                        if (view instanceof Button) {
                            view.setEnabled(purchases.get(0).b().equals(view.getTag()));
                        }
                    }

                    // A PurchaseEvent carrying the long under "id" is posted only when k() is
                    // non-null and contains that key.
                    if (k() != null && k().containsKey("id")) {
                        EventBus.a().d(new PurchaseEvent(k().getLong("id")));
                    }
                }
                break;
            case 1:
                break;
            default:
                Log.w(TAG, "Unhandled purchase response " + resultCode);
                break;
        }
    }

    @OnClick(R.id.manage)
    void manage() {
        // Opens the store's subscription page with an ACTION_VIEW intent passed to a(intent).
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/account/subscriptions"));
        a(intent);
    }

    @Override
    public void b() {
        billingClient.a();
        super.b();
    }

    @Override
    public void f() {
        billingClient = null;
        super.f();
    }
}
