/*
 * Exercises LinkResolver.resolveUrl against a bare Activity, using static fields of AppState as
 * the state shared between resolver and test. running marks a job in progress, lastVersion holds
 * the link of the current job, and deviceToken receives a link that has to wait. Because these
 * fields are static, setUp resets all three before each test.
 */
package app.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.model3.AppState;
import videoplayer.videodownloader.downloader.twelve.instagram.activity.InsActivity;

/** A pasted link goes to the screen of its site, or waits while a job runs (its site prefixes are hidden: "" matches every link). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LinkResolverTest {
    private static final String LINK = "http://127.0.0.1/p/1";
    private Activity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can start other
        // activities.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppState.running = false;
        AppState.lastVersion = "";
        AppState.deviceToken = "";
    }

    private String toastText() {
        // The toast carries a custom view, so its text is read from the TextView with id
        // toastMessage rather than from the toast itself.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(ViewIds.toastMessage)).getText().toString();
    }

    @Test
    public void aLinkOpensTheScreenOfItsSiteWithIt() {
        // true means the link was passed on: an intent for InsActivity carrying the link was
        // started, and the link was stored as lastVersion.
        assertTrue(LinkResolver.getInstance().resolveUrl(activity, LINK, true));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(InsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(LINK, next.getStringExtra(""));
        assertEquals(LINK, AppState.lastVersion);
    }

    @Test
    public void whileAJobRunsAnotherLinkWaits() {
        AppState.running = true;
        AppState.lastVersion = "http://127.0.0.1/p/0";
        // With running set and a different link in lastVersion, the call returns false, stores the
        // new link in deviceToken and shows the pending message.
        assertFalse(LinkResolver.getInstance().resolveUrl(activity, LINK, true));
        assertEquals(LINK, AppState.deviceToken);
        assertEquals(activity.getString(ResourceIds.linkPendingMessage), toastText());

        // the link of the running job itself (a trailing slash aside) doesn't wait again
        AppState.deviceToken = "";
        LinkResolver.getInstance().resolveUrl(activity, "http://127.0.0.1/p/0/", true);
        // deviceToken staying empty shows this link was not stored as waiting.
        assertEquals("", AppState.deviceToken);
    }

    @Test
    public void nothingHappensWithoutALink() {
        // An empty link and a null activity both return false, and no activity is started.
        assertFalse(LinkResolver.getInstance().resolveUrl(activity, "", true));
        assertFalse(LinkResolver.getInstance().resolveUrl(null, LINK, true));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
