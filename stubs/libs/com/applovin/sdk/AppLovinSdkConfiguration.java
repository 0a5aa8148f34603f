// Stand-in for the AppLovin SDK (MAX ads: an ad service, not rebuilt here; the real SDK does network and native work): the configuration handed to the initialization listener.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
