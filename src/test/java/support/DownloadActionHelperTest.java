/*
 * Tests DownloadActionHelper.restartRecord against a TestFileServer on the loopback address. Each
 * test saves records to RecordStore, starts them, and then polls with waitFor, which idles the
 * main looper so that results posted to the main thread can run. setUp repeats the app's MMKV and
 * DownloadHelper initialisation before any record is touched. A record's count starts at 1; the
 * tests take 2 as finished and expect 1 to remain after a failure.
 */
package support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;

import org.robolectric.RuntimeEnvironment;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.download.DownloadManager;
import app.helper.DownloadHelper;
import app.records.RecordStore;
import app.settings.RecordKeys;
import app.util2.CategoryHelper;
import app.util2.TaskManager;

/** Browser downloads: records started through the app's DownloadController, on files served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadActionHelperTest {
    private TestFileServer server;
    private Context context;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // A new server per test, on its own free port, stopped again in tearDown.
        server = new TestFileServer();
        context = RuntimeEnvironment.getApplication();
        // as DownloaderApp.onCreate does
        MMKV.initialize(context);
        DownloadHelper.init(context);
        dir = new File(context.getFilesDir(), "downloads");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Record record(String url, String fileName) {
        Record record = new Record();
        record.setUrl(url);
        record.setDirectory(dir.getAbsolutePath());
        record.setFileName(fileName);
        record.setLevel(2);
        record.setCount(1);
        // Saved before the start so the store can later find it again by the value getSize
        // returns.
        RecordStore.getInstance().save(context, record);
        return record;
    }

    /**
     * Runs up to 1000 rounds of 10 ms, about 10 seconds plus idle time, and never fails on its
     * own: a timeout shows up in the assertions that follow. The final idle runs what was posted
     * after the condition became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoFilesDownloadCompletelyAndEndInTheRecords() throws Exception {
        String urlA = server.add("/a.mp4", 150_000);
        String urlB = server.add("/b.mp4", 70_000);
        Record a = record(urlA, "a.mp4");
        Record b = record(urlB, "b.mp4");

        DownloadActionHelper.getInstance().restartRecord(context, a);
        DownloadActionHelper.getInstance().restartRecord(context, b);
        waitFor(() -> a.getCount() == 2 && b.getCount() == 2);

        assertArrayEquals(server.files.get("/a.mp4"), Files.readAllBytes(a.resolveFile(context).toPath()));
        assertArrayEquals(server.files.get("/b.mp4"), Files.readAllBytes(b.resolveFile(context).toPath()));
        // Once the download is complete, its temporary file is gone.
        assertFalse(new File(RecordKeys.tempPath(a.getFilePath(context))).exists());
        assertEquals(2, RecordStore.getInstance().findRecordById(context, a.getSize()).getCount());
        assertEquals(2, RecordStore.getInstance().findRecordById(context, b.getSize()).getCount());
        assertEquals(0, TaskManager.getInstance().getTaskCount());
    }

    @Test
    public void aPausedDownloadResumesWithARangeRequestAndFinishesTheFile() throws Exception {
        // "slow" in the path makes the server sleep 15 ms after each 4096-byte piece: 600,000
        // bytes is 147 pieces, about 2.2 seconds, which leaves time to stop the download part way.
        String url = server.add("/slow.bin", 600_000);
        Record record = record(url, "slow.bin");
        String path = record.getFilePath(context);
        File temp = new File(RecordKeys.tempPath(path));

        DownloadActionHelper.getInstance().restartRecord(context, record);
        waitFor(() -> temp.length() > 100_000);
        // The test stops the download with refresh on the key built from the URL and the path,
        // then waits until the task is gone.
        DownloadManager.getInstance().refresh(RecordKeys.build(url, path));
        waitFor(() -> !TaskManager.getInstance().getTasks().containsKey(path));
        long kept = temp.length();
        assertTrue(kept > 0 && kept < 600_000);
        assertFalse(new File(path).exists());

        DownloadActionHelper.getInstance().restartRecord(context, record);
        waitFor(() -> record.getCount() == 2);

        // The resume must ask for the bytes after those kept: with 123456 bytes kept, the header
        // begins "bytes=123456".
        assertTrue(server.lastRange.get("/slow.bin").startsWith("bytes=" + kept));
        assertArrayEquals(server.files.get("/slow.bin"), Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void aMissingFileEndsInTheErrorBranch() throws Exception {
        // url without add gives a path the server does not know, so the request gets a 404.
        String url = server.url("/gone.mp4");
        Record record = record(url, "gone.mp4");
        String path = record.getFilePath(context);

        DownloadActionHelper.getInstance().restartRecord(context, record);
        waitFor(() -> CategoryHelper.getCachedValue(context, path) != null);

        assertTrue(CategoryHelper.getCachedValue(context, path).contains("404"));
        assertFalse(new File(path).exists());
        // The count stays at 1 and the task is removed, so a failed download neither completes nor
        // lingers.
        assertEquals(1, record.getCount());
        assertFalse(TaskManager.getInstance().getTasks().containsKey(path));
    }
}
