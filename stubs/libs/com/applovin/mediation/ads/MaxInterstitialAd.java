// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): an interstitial that never has an ad to show (no ads are served here).
package com.applovin.mediation.ads;

import android.app.Activity;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
    }

    public void setListener(MaxAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isReady() {
        return false;
    }

    public void showAd(Activity activity) {
    }
}
