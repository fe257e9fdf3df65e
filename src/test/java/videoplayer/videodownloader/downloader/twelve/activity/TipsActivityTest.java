/*
 * Drives TipsActivity through its pager of guide pages. Each test starts the screen with a single
 * extra under the name "". It presses Next through the pages with the next helper, then checks the
 * page count, the last button's text, and whether finishing starts another screen. An int value of
 * 1 gives four pages, and finishing after them starts nothing. A value of 2 gives three pages,
 * with the fourth dot hidden.
 */
package videoplayer.videodownloader.downloader.twelve.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ids.ResourceIds;
import app.ids.ViewIds;
import videoplayer.videodownloader.downloader.twelve.instagram.activity.InsActivity;
import videoplayer.videodownloader.downloader.twelve.view.FixedViewPager;

/** The tips: a guide of 4 pages per site (3 for the third kind), Next to the end, then the screen it leads to. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TipsActivityTest {

    private TipsActivity open(Intent intent) {
        return Robolectric.buildActivity(TipsActivity.class, intent).setup().get();
    }

    /**
     * Clicks Next and idles the main looper so the pager's page change is applied before the
     * caller reads getCurrentItem.
     */
    private void next(TipsActivity activity) {
        activity.findViewById(ViewIds.tips_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theVideoSiteGuideGoesThroughItsFourPages() {
        TipsActivity activity = open(new Intent().putExtra("", 1));
        FixedViewPager pager = activity.findViewById(ViewIds.tips_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // Pages run from 0 to 3: three clicks move to 1, 2 and 3, and the position is checked
        // after each.
        for (int page = 1; page < 4; page++) {
            next(activity);
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals(activity.getString(ResourceIds.tips_done), ((TextView) activity.findViewById(ViewIds.tips_next)).getText().toString());
        // The fourth click lands on the last page, whose button reads done; it finishes the
        // screen, and with no open-after value nothing is started.
        next(activity);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theThirdGuideHasThreePagesAndOpeningLeadsToTheImageSite() {
        TipsActivity third = open(new Intent().putExtra("", 2));
        assertEquals(3, ((FixedViewPager) third.findViewById(ViewIds.tips_pager)).getAdapter().getCount());
        assertEquals(View.GONE, third.findViewById(ViewIds.tips_dot_4).getVisibility());

        // one hidden extra name holds both the type and "open after": true reads as type 0, the image site
        TipsActivity leading = open(new Intent().putExtra("", true));
        // Four clicks: three reach the last page and the fourth finishes the screen and starts the
        // next one.
        for (int i = 0; i < 4; i++) {
            next(leading);
        }
        assertEquals(InsActivity.class.getName(), shadowOf(leading).getNextStartedActivity().getComponent().getClassName());
    }
}
