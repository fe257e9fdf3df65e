/*
 * Tests the singleton RecordStore against the app's storage, and the file location of a Record
 * against FolderSettings. The first test saves two records, reads them back by id, url,
 * description with duration, file name, recency and page, then updates, removes and clears them.
 * The value read through getSize() after save serves as the row id throughout. The second test
 * points the download folder at a folder under filesDir and checks the path a record resolves to.
 */
package app.records;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.supprot.design.widgit.vo.Record;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import util.FolderSettings;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecordStoreTest {

    /**
     * Every record from this helper has description "clip", duration 42 and count 1, so a lookup
     * by description and duration matches either record.
     */
    private Record record(String url, String fileName) {
        Record record = new Record();
        record.setUrl(url);
        record.setFileName(fileName);
        record.setDescription("clip");
        record.setDuration(42);
        record.setCount(1);
        return record;
    }

    @Test
    public void recordIsSavedUpdatedAndDeleted() {
        Context context = RuntimeEnvironment.getApplication();
        RecordStore store = RecordStore.getInstance();
        Record first = record("http://127.0.0.1/a.mp4", "a.mp4");
        store.save(context, first);
        Record second = record("http://127.0.0.1/b.mp4", "b.mp4");
        store.save(context, second);
        // save writes the generated id back into the passed record, where getSize() reads it.
        assertTrue(first.getSize() > 0);
        assertEquals(2, store.countRecords(context));

        Record found = store.findRecordById(context, first.getSize());
        assertEquals("http://127.0.0.1/a.mp4", found.getUrl());
        assertEquals("a.mp4", found.getFileName());
        assertEquals(first.getSize(), store.findRecord(context, "http://127.0.0.1/a.mp4").getSize());
        // Both records match "clip" and 42, and findRecordByCode returns second, the later one
        // saved.
        assertEquals(second.getSize(), store.findRecordByCode(context, "clip", 42).getSize());
        assertTrue(store.hasRecord(context, "b.mp4"));
        assertEquals(second.getSize(), store.findLatestRecord(context).getSize());
        // With arguments 1 and 1, loadPage returns a list whose first record is first, the earlier
        // one saved.
        assertEquals(first.getSize(), store.loadPage(context, 1, 1).get(0).getSize());

        found.setFileName("renamed.mp4");
        store.updateRecordDetails(context, found);
        assertTrue(store.hasRecord(context, "renamed.mp4"));
        // The status value 2 is read back through getCount(), which was 1 before.
        store.updateRecordStatus(context, first.getSize(), 2);
        assertEquals(2, store.findRecordById(context, first.getSize()).getCount());
        // getCurrentRecord gives second here and null once second is removed, even though first
        // still exists with count 2.
        assertEquals(second.getSize(), store.getCurrentRecord(context).getSize());

        store.removeTask(context, second.getSize());
        assertNull(store.findRecordById(context, second.getSize()));
        assertFalse(store.hasRecord(context, "b.mp4"));
        assertNull(store.getCurrentRecord(context));
        store.clear(context);
        assertEquals(0, store.countRecords(context));
    }

    @Test
    public void recordFileLiesInTheFolderPickedInSettings() {
        Context context = RuntimeEnvironment.getApplication();
        File folder = new File(context.getFilesDir(), "picked");
        folder.mkdirs();
        // Both the setter and save(context) run before the record resolves its file, and the path
        // becomes the picked folder joined with the file name.
        FolderSettings.getInstance(context).setDownloadFolder(folder.getAbsolutePath());
        FolderSettings.getInstance(context).save(context);

        Record record = record("http://127.0.0.1/c.mp4", "c.mp4");
        assertNotNull(record.resolveFile(context));
        assertEquals(new File(folder, "c.mp4").getAbsolutePath(), record.getFilePath(context));
    }
}
