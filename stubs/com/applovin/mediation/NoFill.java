package com.applovin.mediation;

import android.os.Handler;
import android.os.Looper;

/** Part of the AppLovin MAX stand-in (ad SDK, not rebuilt): answers every load with "no fill" on the main thread, as the SDK answers when no network serves an ad. */
public final class NoFill {
    private NoFill() {
    }

    public static void answer(Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onNoFill(MaxError.noFill()));
    }

    public interface Callback {
        void onNoFill(MaxError error);
    }
}
