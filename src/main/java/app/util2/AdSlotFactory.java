package app.util2;


import app.ids.CipherStrings;
import android.content.Context;

import ads.AdConfig;

public class AdSlotFactory {

    public static AdConfig createSplashSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createInterstitialSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createRewardSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createNativeSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createBannerSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createFeedSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, CipherStrings.decrypt("", ""))) {
            return null;
        }
        return new AdConfig(CipherStrings.decrypt("", ""), requestId, CipherStrings.decrypt("", ""), 5);
    }

    public static AdConfig createExitSlot(Context context, int requestId) {
        if (RemoteConfig.isFlagSOff(context) && IntentLauncher.isDefaultBrowser(context)) {
            return new AdConfig(CipherStrings.decrypt("", ""), requestId, 3);
        }
        return null;
    }
}
