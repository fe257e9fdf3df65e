/*
 * Robolectric tests of the app's ad flows when the ad network returns no fill. A stub SplashAdHost
 * records "show" and "finished" into events, and the tests compare the recorded sequences. The
 * splash path through AppOpenAdManager and InterstitialAdManager should report only that the ad
 * flow is over, never a shown ad. The exit ad and OpenAdLoader tests instead record their own
 * callbacks. After each test the host registry and the loader are reset, because these managers
 * are shared singletons.
 */
package adunits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import ads.SplashAdHost;
import app.adflow.BackCallback;
import openad.OpenAdListener;
import openad.OpenAdLoader;

/** The splash's ad flows end on no fill: the splash is told its ad flow is over and moves on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SplashAdFlowTest {
    /**
     * Callback names in the order they fire. Each test asserts on the whole list, so an extra or
     * repeated callback fails the test.
     */
    private final List<String> events = new ArrayList<>();

    private final SplashAdHost host = new SplashAdHost() {
        public void onFragmentShown(int index, Fragment fragment) {
        }

        public void showSplashAd() {
            events.add("show");
        }

        public boolean needsLanguagePage() {
            return false;
        }

        public void onAdFinished() {
            events.add("finished");
        }
    };

    /**
     * AppOpenAdManager, InterstitialAdManager and OpenAdLoader are reached as shared instances.
     * Without this cleanup, a host or a loader state from one test would carry into the next.
     */
    @After
    public void detach() {
        SplashAdHost.REGISTRY.detach();
        OpenAdLoader.getInstance().reset();
    }

    @Test
    public void appOpenAdWithNoFillFinishesTheSplash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashAdHost.REGISTRY.attach(host);
        // The no-fill result arrives as posted main-thread work. The looper is drained before the
        // asserts, so the finish callback has run by then.
        AppOpenAdManager.INSTANCE.loadAd(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // Only "finished" is expected, with no "show", so the splash goes on without trying to
        // display an ad.
        assertEquals(List.of("finished"), events);
        assertFalse(AppOpenAdManager.INSTANCE.isAdReady());
        assertFalse(AppOpenAdManager.INSTANCE.isLoading());
    }

    @Test
    public void fallbackInterstitialWithNothingLoadedFinishesAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashAdHost.REGISTRY.attach(host);
        // No idle is needed here: with nothing loaded, the finish is reported during the showAd
        // call itself.
        InterstitialAdManager.INSTANCE.showAd(activity);
        assertEquals(List.of("finished"), events);
    }

    @Test
    public void exitAdNotReadyReportsNotShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No host is attached in this test. Only the BackCallback can add to events.
        AppOpenAdManager.INSTANCE.showOnExit(activity, new BackCallback() {
            public void onShowResult(boolean shown) {
                events.add("shown=" + shown);
            }

            public void onDismissed() {
                events.add("dismissed");
            }
        });
        // With no ad ready, the callback hears shown=false once, and onDismissed never fires.
        assertEquals(List.of("shown=false"), events);
    }

    @Test
    public void openAdLoadFailsWithTheSdkMessage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Goes straight to the loader, so the listener receives the failure message exactly as the
        // loader passes it on.
        OpenAdLoader.getInstance().load(activity, new OpenAdListener() {
            public void onShown() {
                events.add("shown");
            }

            public void onLoaded() {
                events.add("loaded");
            }

            public void onFailed(String msg) {
                events.add("failed:" + msg);
            }

            public void onClicked(int mediationPlatform) {
                events.add("clicked");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Expects a single failure whose message is the text "No Fill", with no loaded, shown or
        // clicked events before it.
        assertEquals(List.of("failed:No Fill"), events);
    }
}
