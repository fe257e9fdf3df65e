/*
 * Builds DownloadActivity on its downloading tab, or WebsitePlayerFolderActivity, over a record
 * saved through RecordStore. Tests then drive rows of their lists and check the record store,
 * TaskManager's tasks and the files on disk. record initializes MMKV, DownloadHelper and the SDK
 * and sets the context field that the other steps read, so each test calls it first. Work that
 * leaves the main thread is awaited with waitFor, which idles the main looper between short
 * sleeps.
 */
package videoplayer.videodownloader.downloader.old.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import app.download.support.SdkInitializer;
import app.download.ui.DownloadsTabFragment;
import app.download.ui2.DownloadListFragment;
import app.helper.DownloadHelper;
import app.ids.ViewIds;
import app.records.RecordStore;
import app.settings.RecordKeys;
import app.util2.AppConfig;
import app.util2.TaskManager;
import support.TestFileServer;
import videoplayer.videodownloader.downloader.activity.WebsitePlayerFolderActivity;

/** The downloads screen on its downloading tab: a running record's row, selected and deleted with its partial file; the website files list of its folders. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadActivityTest {

    /**
     * Set by record and read by open and the tests, so open before record would build its intent
     * with a null context.
     */
    private Context context;

    private Record record(String url) {
        context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        DownloadHelper.init(context);
        SdkInitializer.getInstance().initialize(context);
        // Downloads go to a dl folder under the app's files dir, created if missing.
        File dir = new File(context.getFilesDir(), "dl");
        dir.mkdirs();
        Record record = new Record();
        record.setUrl(url);
        record.setDirectory(dir.getAbsolutePath());
        record.setFileName("clip.mp4");
        // Level 2 and count 1 make this the running record the downloading tab lists. One test
        // raises count to 4 for a finished record still being processed.
        record.setLevel(2);
        record.setCount(1);
        RecordStore.getInstance().save(context, record);
        return record;
    }

    /**
     * Polls up to 1000 times with 10 ms sleeps, about ten seconds, and returns quietly on
     * time-out. The caller's own assertions then report the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private ListView open() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(context, DownloadActivity.class).putExtra(DownloadActivity.tabExtra, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab fragment is picked by type from the activity's fragments, and get() throws if
        // none was added.
        DownloadsTabFragment tab = (DownloadsTabFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadsTabFragment).findFirst().get();
        // The list lives in the view of the tab's current child fragment.
        return tab.getCurrentFragment().getView().findViewById(ViewIds.recordList);
    }

    @Test
    public void theRowsButtonStartsAndPausesTheDownloadInTheEngine() throws Exception {
        TestFileServer server = new TestFileServer();
        // The server serves 600,000 bytes at /slow.bin, and the record downloads from the URL add
        // returns.
        Record record = record(server.add("/slow.bin", 600_000));
        // the settings are one object in the process: another test class may have left "wifi only" on
        AppConfig.getInstance(context).setEnabled(false);
        String path = record.getFilePath(context);
        ListView list = open();
        // After the first click, the test waits until the partial file at tempPath passes 50,000
        // bytes.
        list.getChildAt(0).findViewById(ViewIds.H1).performClick();
        waitFor(() -> new File(RecordKeys.tempPath(path)).length() > 50_000);
        // After the second click, the test waits until TaskManager's task map no longer holds this
        // path.
        list.getChildAt(0).findViewById(ViewIds.H1).performClick();
        waitFor(() -> !TaskManager.getInstance().getTasks().containsKey(path));
        // The server stops only once the task is gone, so the partial size read next is final.
        server.stop();
        long kept = new File(RecordKeys.tempPath(path)).length();
        // A kept size strictly between 50,000 and 600,000 shows the transfer stopped midway, and
        // the final file was never produced.
        assertTrue(kept > 50_000 && kept < 600_000);
        assertFalse(new File(path).exists());
    }

    @Test
    public void aRunningRecordShowsAsARowAndDeletingItRemovesItAndItsFile() throws Exception {
        // A null URL is enough, because this record is only listed and deleted, never downloaded.
        Record record = record(null);
        // Three bytes are written to the partial file at tempPath so its removal can be checked.
        File part = new File(RecordKeys.tempPath(record.getFilePath(context)));
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(new byte[]{1, 2, 3});
        }

        ListView list = open();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("clip.mp4", ((TextView) list.getChildAt(0).findViewById(ViewIds.f2)).getText().toString());

        // open returns only the list, so the activity is reached through the list's context to
        // pass it options item id 2.
        list.getChildAt(0).findViewById(ViewIds.m3).performLongClick();
        ((DownloadActivity) list.getContext()).onOptionsItemSelected(new RoboMenuItem(2));
        // the delete runs on a thread of its own, then the list hears of it on the main looper
        waitFor(() -> RecordStore.getInstance().countRecords(context) == 0 && list.getAdapter().getCount() == 0);
        // Once the record count and the adapter have both reached zero, the partial file must be
        // gone too.
        assertFalse(part.exists());
        assertEquals(0, RecordStore.getInstance().countRecords(context));
        assertEquals(0, list.getAdapter().getCount());
    }

    /** A finished row still being processed (count 4) is bound without telling the list that its data changed, which would lay it out again and again. */
    @Test
    public void bindingAFinishedRowBeingProcessedDoesNotRefreshTheList() throws Exception {
        Record record = record(null);
        // Count 4 is saved again so the screen reads the finished-but-processing state.
        record.setCount(4);
        RecordStore.getInstance().save(context, record);
        // An empty file at the final path backs the finished record.
        new File(record.getFilePath(context)).createNewFile();
        ListView list = open();
        // A one-element array lets the anonymous observer increment a count the test reads
        // afterwards.
        int[] changes = {0};
        list.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // getView with no view to reuse binds row 0 directly, as the list does while laying out.
        list.getAdapter().getView(0, null, list);
        assertEquals(0, changes[0]);
        assertEquals(1, list.getAdapter().getCount());
    }

    /** The website files list rebuilt by the system (rotation, process death) holds its one list, the restored one. */
    @Test
    public void aRecreatedWebsiteFilesListIsNotAddedTwice() {
        record(null);
        // recreate() destroys the activity and rebuilds it from its saved state, as rotation does,
        // before the fragments are counted.
        WebsitePlayerFolderActivity activity = Robolectric.buildActivity(WebsitePlayerFolderActivity.class).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one list fragment means onCreate did not add a new one on top of the restored
        // copy.
        assertEquals(1, activity.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof DownloadListFragment).count());
    }

    /** The website files list (a folder of the downloads screen): a file deleted from its row's menu leaves the list. */
    @Test
    public void theWebsiteFilesListDropsADeletedFile() throws Exception {
        Record record = record(null);
        new File(record.getFilePath(context)).createNewFile();
        WebsitePlayerFolderActivity activity = Robolectric.buildActivity(WebsitePlayerFolderActivity.class).setup().get();
        // The first fragment's root view is the list itself.
        ListView list = (ListView) activity.getSupportFragmentManager().getFragments().get(0).getView();
        list.getAdapter().getView(0, null, list).findViewById(ViewIds.j).performClick(); // its menu
        ShadowDialog.getLatestDialog().findViewById(ViewIds.lc).performClick(); // delete
        ShadowDialog.getLatestDialog().findViewById(ViewIds.btnOk).performClick(); // confirmed
        // Idling delivers the delete's result before the file and the adapter are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(record.getFilePath(context)).exists());
        assertEquals(0, list.getAdapter().getCount());
    }
}
