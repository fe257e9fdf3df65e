/*
 * Builds AdConfig entries for seven ad placements, each tagged with the caller's request id. Six
 * of the methods have the same shape: if RemoteConfig.matchesQArray matches a placement key they
 * return null, and otherwise they return an AdConfig made from two strings, the id and the value
 * 5. The exit placement reverses this and returns a config only when flag S is off and
 * IntentLauncher.isDefaultBrowser is true. Callers must treat null as "no slot".
 */
package app.util2;


import app.ids.CipherStrings;
import android.content.Context;

import app.model.AdConfig;

public class AdSlotFactory {

    public static AdConfig createSplashItem(Context context, int requestId) {
        // A match switches the slot off, so the caller gets null instead of a config.
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        // Every placement built this way passes 5 as the fourth AdConfig argument.
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createInterstitialItem(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createRewardItem(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createNativeItem(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createBannerItem(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createFeedItem(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createExitItem(Context context, int requestId) {
        // Both conditions must hold, and this path uses the three-argument AdConfig constructor
        // with 3 rather than the four-argument form.
        if (RemoteConfig.isFlagSOff(context) && IntentLauncher.isDefaultBrowser(context)) {
            return new AdConfig(CipherStrings.decrypt("", ""), requestId, 3);
        }
        return null;
    }
}
