/*
 * Checks that a listener registered after the splash's native ad preload has already failed still
 * hears onAdsUnavailable. Registration happens after the preload settles and is removed again in
 * the @After step, because AdsStateListener.DISPATCHER is static.
 */
package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ads.NativeAdManager;
import callbacks.AdsStateListener;

/** The splash preloads the language screen's native ad; on no fill the screen hears there is none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPreloaderTest {
    @After
    public void unregister() {
        AdsStateListener.DISPATCHER.unregister();
    }

    @Test
    public void languageScreenHearsNoAdOnNoFill() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The preload has finished failing before any listener exists. This makes the test depend
        // on the dispatcher handing the current state to a late listener.
        AdPreloader.INSTANCE.start(activity);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> heard = new ArrayList<>();
        AdsStateListener.DISPATCHER.register(new AdsStateListener() {
            public void onAdsReady() {
                heard.add("ready");
            }

            public void onAdsUnavailable() {
                heard.add("unavailable");
            }
        });
        // The state is delivered to the new listener only after this idle, so the delivery is
        // posted rather than made inside register.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("unavailable"), heard);
        assertFalse(NativeAdManager.INSTANCE.isAdReady());
        // After a no-fill result, NativeAdManager is neither ready nor still loading, so no load
        // stays pending.
        assertFalse(NativeAdManager.INSTANCE.isLoading());
    }
}
