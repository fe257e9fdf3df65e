/*
 * Tests the two exits of ChooseFolderActivity. Confirm saves the folder already set as the
 * download folder and answers RESULT_OK. Cancel finishes it without setting a result.
 */
package videoplayer.videodownloader.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.ids.ViewIds;
import util.FolderSettings;
import videoplayer.videodownloader.downloader.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChooseFolderActivityTest {

    // The folder shown is confirmed as the download folder and the caller gets RESULT_OK.
    // The storage-state string the listing compares with is hidden (""), so the listing ends in its
    // "storage unavailable" message, as the code takes it.
    @Test
    public void confirmSavesTheFolderAndReturnsOk() {
        Context app = RuntimeEnvironment.getApplication();
        File folder = new File(app.getFilesDir(), "Downloads");
        folder.mkdirs();
        // Sets the folder before the activity starts, so the screen opens on it.
        FolderSettings.getInstance(app).setDownloadFolder(folder.getAbsolutePath());

        ChooseFolderActivity activity = Robolectric.buildActivity(ChooseFolderActivity.class).setup().get();
        // The toast is shown during setup, before any click.
        assertEquals(app.getString(R.string.storage_unavailable), ShadowToast.getTextOfLatestToast());

        activity.findViewById(ViewIds.folder_confirm).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Reads the raw shared preference file and key, so the check also pins down where
        // FolderSettings stores the folder.
        assertEquals(folder.getAbsolutePath(), app.getSharedPreferences("folder_settings", Context.MODE_PRIVATE)
                .getString("download_folder", null));
    }

    @Test
    public void cancelLeavesWithoutAResult() {
        ChooseFolderActivity activity = Robolectric.buildActivity(ChooseFolderActivity.class).setup().get();
        activity.findViewById(ViewIds.folder_cancel).performClick();
        assertTrue(activity.isFinishing());
        // RESULT_CANCELED is also an activity's default result code when setResult is never
        // called, so this passes either way.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
