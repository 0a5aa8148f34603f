// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): a loaded ad, as listeners receive it.
package com.applovin.mediation;

public interface MaxAd {
}
