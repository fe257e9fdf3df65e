/*
 * Exercises two help screens. WebsiteHelpActivity is a pager of slides whose next button lives
 * inside each page's fragment. WebsiteHelpActivity2 is a guide whose prev, next and skip buttons
 * sit on the activity itself. Tests click a button, idle the main looper so pager changes and
 * fragment transactions settle, then read the current page, button text, result code or started
 * intent. The two recreate tests find restored fragments by the tag format FragmentPagerAdapter
 * uses, "android:switcher:" plus pager id and position, and check that each page keeps its own
 * content.
 */
package videoplayer.videodownloader.downloader.old.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.list.FragmentListPagerAdapter;
import videoplayer.videodownloader.downloader.activity.MainActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WebsiteHelpActivityTest {

    @Before
    public void setUp() {
        // Runs before each test, so every screen is built with MMKV already initialised.
        com.tencent.mmkv.MMKV.initialize(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * Reads a view from the fragment the adapter holds for a page. That fragment must already have
     * a view, so page 3 is only read after the pager has moved there and the looper has idled.
     */
    private static View pageView(PagerAdapter adapter, int page, int id) {
        Fragment f = ((FragmentListPagerAdapter) adapter).getItem(page);
        return f.getView().findViewById(id);
    }

    // Four slides; "next" turns the page, and on the last slide it closes the help with RESULT_OK.
    @Test
    public void slidesTurnAndTheLastOneCloses() {
        WebsiteHelpActivity a = Robolectric.buildActivity(WebsiteHelpActivity.class).setup().get();
        assertEquals(4, a.viewPager.getAdapter().getCount());
        pageView(a.viewPager.getAdapter(), 0, ViewIds.nextButton).performClick();
        assertEquals(1, a.viewPager.getCurrentItem());

        // Jumps without animation so the pager moves at once; idling then lets page 3's fragment
        // attach before its button is looked up.
        a.viewPager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        pageView(a.viewPager.getAdapter(), 3, ViewIds.nextButton).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    // Rebuilt by the system (rotation): each slide keeps its own page.
    @Test
    public void recreatedSlidesKeepTheirPages() {
        WebsiteHelpActivity a = Robolectric.buildActivity(WebsiteHelpActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Position 1 is the second slide, so its number text is expected to read "2", counting
        // from one.
        Fragment second = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + a.viewPager.getId() + ":1");
        assertEquals("2", ((TextView) second.getView().findViewById(ViewIds.pageNumber)).getText().toString());
    }

    // Four pages: next and back move between them, the last page's button starts the browser.
    @Test
    public void guidePagesAndStart() {
        WebsiteHelpActivity2 a = Robolectric.buildActivity(WebsiteHelpActivity2.class).setup().get();
        View prev = a.findViewById(ViewIds.prevButton);
        TextView next = a.findViewById(ViewIds.nextButton);
        // Each click is followed by idling the looper so the page change lands before
        // getCurrentPage is read.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, a.getCurrentPage());
        assertEquals(View.VISIBLE, prev.getVisibility());
        prev.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, a.getCurrentPage());

        // From page 0, three more clicks reach page 3, the last of the four.
        for (int i = 0; i < 3; i++) {
            next.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, a.getCurrentPage());
        assertEquals("Start", next.getText().toString());
        // On the last page the same button starts MainActivity instead of turning the page.
        next.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // Rebuilt by the system (rotation): each guide page keeps its own step text.
    @Test
    public void recreatedGuidePagesKeepTheirSteps() {
        WebsiteHelpActivity2 a = Robolectric.buildActivity(WebsiteHelpActivity2.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The guide's pager is found by its view id, since this screen is not read through a
        // viewPager field as the slides screen is.
        Fragment second = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + a.findViewById(ViewIds.guidePager).getId() + ":1");
        assertEquals(a.getString(ResourceIds.helpStep2Text), ((TextView) second.getView().findViewById(ViewIds.helpMessage)).getText().toString());
    }

    @Test
    public void skipLeavesTheGuide() {
        WebsiteHelpActivity2 a = Robolectric.buildActivity(WebsiteHelpActivity2.class).setup().get();
        // Skip finishes the guide straight from the first page, with no paging needed.
        a.findViewById(ViewIds.skipButton).performClick();
        assertTrue(a.isFinishing());
    }
}
