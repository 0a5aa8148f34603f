// Stand-in for the AppLovin SDK (MAX ads, not served by Maven Central): the configuration handed to the initialization listener.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
