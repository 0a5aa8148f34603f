// Stand-in for the AppLovin MAX SDK (not served by Maven Central): a load or display error, as listeners receive it.
package com.applovin.mediation;

public interface MaxError {
}
