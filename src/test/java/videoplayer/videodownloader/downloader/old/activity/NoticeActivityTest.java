/*
 * Drives the download notice screen under Robolectric and follows the intent it starts into the
 * downloads screen. The test initialises MMKV and the download SDK first. It then builds
 * NoticeActivity, reads the next started intent from its shadow, and launches DownloadActivity
 * with that same intent. Finally it checks that this screen stays open and titles its toolbar with
 * the first tab's string.
 */
package videoplayer.videodownloader.downloader.old.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.download.support.SdkInitializer;
import app.ids.ResourceIds;

/** A download notice opens the downloads screen on its tab (the browser registered the engine hooks before). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NoticeActivityTest {

    @Test
    public void theProgressNoticeOpensTheDownloadingTab() {
        Context context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        SdkInitializer.getInstance().initialize(context);
        NoticeActivity notice = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        Intent next = shadowOf(notice).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is passed on unchanged, so whichever tab DownloadActivity opens on
        // comes from what NoticeActivity put into it.
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, next).setup().get();
        assertFalse(screen.isFinishing());
        // The title is compared with the resolved resource string rather than a literal, so the
        // check follows the text resource.
        assertEquals(context.getString(ResourceIds.first_tab_title), screen.toolbar.getTitle().toString());
    }
}
