/*
 * Initializes the AppLovin SDK at most once per process, using EndpointConfig's default value,
 * before any ad unit loads.
 */
package adsetup;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import app.settings2.EndpointConfig;

/** Makes sure the ad SDK is initialized before a unit loads. */
public class AdViewUtils {
    private static boolean initialized;

    public static synchronized void prepare(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before initialize is called, so a second call made during initialization
        // returns at once.
        initialized = true;
        AppLovinSdk.getInstance(context).initialize(
                AppLovinSdkInitializationConfiguration.builder(EndpointConfig.getDefaultValue(), context).build(),
                configuration -> { });
    }
}
