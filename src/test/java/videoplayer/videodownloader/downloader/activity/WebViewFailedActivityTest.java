/*
 * Checks that WebViewFailedActivity's download button starts a store VIEW intent and finishes the
 * screen. Also checks that WebViewSupport.openWebViewFailedActivity launches that screen from a
 * host activity.
 */
package videoplayer.videodownloader.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ads2.WebViewSupport;
import app.ids.ViewIds;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebViewFailedActivityTest {

    // "Get WebView" opens the store page of the WebView package (its name is a hidden string: "") and closes.
    @Test
    public void downloadOpensTheStorePage() {
        WebViewFailedActivity activity = Robolectric.buildActivity(WebViewFailedActivity.class).setup().get();
        activity.findViewById(ViewIds.downloadButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=", store.getDataString());
        // isFinishing confirms the screen closes itself right after starting the store activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedWhenNoWebViewCanBeMade() {
        // A plain platform Activity is the host, so the launch relies on nothing from the app's
        // own screens.
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        WebViewSupport.openWebViewFailedActivity(host);
        assertEquals(WebViewFailedActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
