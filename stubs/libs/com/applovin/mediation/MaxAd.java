// Stand-in for the AppLovin MAX SDK (not served by Maven Central): a loaded ad, as listeners receive it.
package com.applovin.mediation;

public interface MaxAd {
}
