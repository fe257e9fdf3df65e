package app.util2;

import android.content.Context;

import ads.AdConfig;

public class AdSlotFactory {

    public static AdConfig createSplashSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, Tb.o_2.a("", ""))) {
            return null;
        }
        return new AdConfig(Tb.o_2.a("", ""), requestId, Tb.o_2.a("", ""), 5);
    }

    public static AdConfig createInterstitialSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, Tb.o_2.a("", ""))) {
            return null;
        }
        return new AdConfig(Tb.o_2.a("", ""), requestId, Tb.o_2.a("", ""), 5);
    }

    public static AdConfig createRewardSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, Tb.o_2.a("", ""))) {
            return null;
        }
        return new AdConfig(Tb.o_2.a("", ""), requestId, Tb.o_2.a("", ""), 5);
    }

    public static AdConfig createNativeSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, Tb.o_2.a("", ""))) {
            return null;
        }
        return new AdConfig(Tb.o_2.a("", ""), requestId, Tb.o_2.a("", ""), 5);
    }

    public static AdConfig createBannerSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, Tb.o_2.a("", ""))) {
            return null;
        }
        return new AdConfig(Tb.o_2.a("", ""), requestId, Tb.o_2.a("", ""), 5);
    }

    public static AdConfig createFeedSlot(Context context, int requestId) {
        if (RemoteConfig.matchesQArray(context, Tb.o_2.a("", ""))) {
            return null;
        }
        return new AdConfig(Tb.o_2.a("", ""), requestId, Tb.o_2.a("", ""), 5);
    }

    public static AdConfig createExitSlot(Context context, int requestId) {
        if (RemoteConfig.isFlagSOff(context) && IntentLauncher.isDefaultBrowser(context)) {
            return new AdConfig(Tb.o_2.a("", ""), requestId, 3);
        }
        return null;
    }
}
