/*
 * Robolectric tests of two ad placements when the network has no fill. NativeAdManager is expected
 * to refuse the attach, leave the container empty, mark itself failed and post exactly one
 * SelectionChangedEvent of type 7 over EventBus. BannerAdController is expected to tell its
 * AdListener2 that the load failed and to stay not ready. Both managers are shared instances
 * reached through getInstance.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import events.SelectionChangedEvent;
import listeners.AdListener2;

/** The app's ad placements on no fill: nothing is attached, the placement is failed and says so. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdPlacementNoFillTest {
    /**
     * The type of each SelectionChangedEvent this test object receives, in the order they arrive.
     */
    private final List<Integer> posted = new ArrayList<>();

    @Subscribe
    public void onEvent(SelectionChangedEvent event) {
        posted.add(event.type);
    }

    @After
    public void unregister() {
        // Removes the subscriber so that no later test's events reach this object's list.
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void nativePlacementFailsAndPostsItsState() {
        // The subscription is made before the load starts, so the failure event posted during the
        // idle is caught.
        EventBus.getDefault().register(this);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // attach returns false straight away, because at that moment there is no ad to place in
        // the container.
        assertFalse(NativeAdManager.getInstance().attach(activity, container));
        // Runs the posted load result, which sets the failed state and posts the event.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NativeAdManager.getInstance().isFailed());
        assertFalse(NativeAdManager.getInstance().isReady());
        assertEquals(0, container.getChildCount());
        // Exactly one event of type 7. A second post of the failed state would make this list
        // longer.
        assertEquals(List.of(7), posted);
    }

    @Test
    public void bannerListenerHearsTheFailedLoad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        BannerAdController.getInstance().attach(activity, new FrameLayout(activity), new AdListener2() {
            public void onAdLoaded(boolean succeeded) {
                results.add(succeeded);
            }

            public void onAdOpened() {
            }

            public void onAdClosed() {
            }
        });
        // The banner's load result is delivered as posted main-thread work. Draining the looper
        // makes sure onAdLoaded has run.
        shadowOf(Looper.getMainLooper()).idle();
        // A single onAdLoaded(false), never true, shows the listener heard the failed load once.
        assertEquals(List.of(false), results);
        assertFalse(BannerAdController.getInstance().isReady());
    }
}
