package app.settings2;

import android.content.Context;

/**
 * The ad unit ids of the MAX placements (app-open interstitial, native banner) and the SDK key. They
 * belong to the app's ad account and are not in this tree, so each is empty: the stand-in SDK answers
 * every load with no fill whatever the id.
 */
public class EndpointConfig {
    public static String getDefaultValue() {
        return "";
    }

    public static String getInitializedValue(Context context) {
        return "";
    }

    public static String getTertiaryValue(Context context) {
        return "";
    }
}
