// Stand-in for the AppLovin SDK's AppLovinSdkConfiguration: handed to the initialisation listener, carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
