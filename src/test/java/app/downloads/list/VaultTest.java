/*
 * Exercises the vault screens against real files in the app's files dir and the record store. The
 * download helper writes a three-byte file and saves a record pointing at it. The first test opens
 * the add screen, which lists only records whose file still exists, and taps one. The file then
 * loses its extension, the record keeps it as title, an add event is posted and the list empties.
 * The second test moves a vault file back out through the select, select-all and rename menu items
 * and leaves the screen mid-move; the move and its progress dialog must still finish.
 */
package app.downloads.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.supprot.design.widgit.vo.Record;
import android.widget.ListView;

import com.tencent.mmkv.MMKV;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.ids.ViewIds;
import app.records.RecordStore;
import events.RecordAddedEvent;
import videoplayer.videodownloader.downloader.activity.SecurityActivity;
import videoplayer.videodownloader.downloader.activity.SecurityAddActivity;

/** The private vault: files moved in and out, the passcode that locks it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VaultTest {
    /**
     * Filled by onAdded only while this test object is registered on the default EventBus.
     */
    private final List<Record> added = new ArrayList<>();

    @Subscribe
    public void onAdded(RecordAddedEvent event) {
        added.add(event.record);
    }

    /**
     * Creates the file under files/dl and saves a record for it with level 2 and count 2; MMKV is
     * initialised on every call before the store is used.
     */
    static Record download(Context context, String name) throws Exception {
        MMKV.initialize(context);
        File dir = new File(context.getFilesDir(), "dl");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[]{1, 2, 3});
        }
        Record record = new Record();
        record.setDirectory(dir.getAbsolutePath());
        record.setFileName(name);
        record.setLevel(2);
        record.setCount(2);
        RecordStore.getInstance().save(context, record);
        return record;
    }

    @Test
    public void aTappedFileMovesIntoTheVaultAndAMissingOneIsNotOffered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Record record = download(context, "clip.mp4");
        Record gone = download(context, "gone.mp4");
        // Deleting the second file leaves its record in the store, so the count of 1 below shows
        // the add screen filters by whether the file exists.
        new File(gone.getDirectory(), "gone.mp4").delete();
        EventBus.getDefault().register(this);
        SecurityAddActivity activity = Robolectric.buildActivity(SecurityAddActivity.class).setup().get();
        ListView list = activity.findViewById(ViewIds.recordListView);
        assertEquals(1, list.getAdapter().getCount());
        // performItemClick fires the list's item click; idling runs the move and the list refresh
        // posted to the main looper.
        shadowOf(list).performItemClick(0);
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);

        // clip.mp4 becomes clip: the extension is removed from the name on disk and, as the next
        // lines show, kept as the record's title.
        assertTrue(new File(record.getDirectory(), "clip").exists());
        assertFalse(new File(record.getDirectory(), "clip.mp4").exists());
        // The lookup passes the value record.getSize returns after the save as the id.
        Record hidden = RecordStore.getInstance().findRecordById(context, record.getSize());
        assertEquals(".mp4", hidden.getTitle());
        // Only one record comes back from listRecordsByOffset(context, 8, 0), though two were
        // saved.
        assertEquals(1, RecordStore.getInstance().listRecordsByOffset(context, 8, 0).size());
        assertEquals(1, added.size());
        // The adapter is refreshed after the move, so the tapped record is no longer offered.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theScreenLeftWhileAFileIsMovedOutOfTheVaultStillEndsTheMove() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Written without an extension, with the title holding it, the record has the shape the
        // first test's move produces.
        Record record = download(context, "clip");
        record.setTitle(".mp4"); // a file in the vault: its extension kept as the record's title
        RecordStore.getInstance().save(context, record);
        ActivityController<SecurityActivity> controller = Robolectric.buildActivity(SecurityActivity.class).setup();
        SecurityActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(activity).clickMenuItem(ViewIds.menuSelect);
        shadowOf(activity).clickMenuItem(ViewIds.menuSelectAll);
        shadowOf(activity).clickMenuItem(ViewIds.menuRename);
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // runOneTask runs only the click's own task, so the background move starts while the
        // progress dialog is open and later main-looper work stays queued.
        shadowOf(Looper.getMainLooper()).runOneTask(); // the button's click: the move starts in the background
        Dialog progress = ShadowDialog.getLatestDialog();
        File moved = new File(record.getDirectory(), "clip.mp4");
        // Polls up to 100 times at 50 ms (about 5 s) for the renamed file, so the move has reached
        // the disk before the screen is torn down.
        for (int i = 0; i < 100 && !moved.exists(); i++) {
            Thread.sleep(50);
        }
        // Pausing, stopping and destroying before the queued completion runs leaves the move's end
        // to arrive after the activity is gone.
        controller.pause().stop().destroy(); // the user leaves before the move's end is shown

        // Idling inside the loop lets the completion posted from the background thread run; the
        // dialog must close even though its screen was destroyed.
        for (int i = 0; i < 100 && progress.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(progress.isShowing());
        assertTrue(moved.exists());
    }
}
