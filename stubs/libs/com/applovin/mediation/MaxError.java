// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): a load or display error, as listeners receive it.
package com.applovin.mediation;

public interface MaxError {
}
