package videoplayer.videodownloader.downloader.old.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import java.io.File;
import java.io.FileOutputStream;

import app.download.support.SdkInitializer;
import app.download.ui.DownloadsTabFragment;
import app.helper.DownloadHelper;
import app.ids.ViewIds;
import app.records.RecordStore;
import app.settings.RecordKeys;

/** The downloads screen on its downloading tab: a running record's row, selected and deleted with its partial file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DownloadActivityTest {

    private Context context;

    private Record record() {
        context = RuntimeEnvironment.getApplication();
        MMKV.initialize(context);
        DownloadHelper.init(context);
        SdkInitializer.getInstance().initialize(context);
        File dir = new File(context.getFilesDir(), "dl");
        dir.mkdirs();
        Record record = new Record();
        record.setDirectory(dir.getAbsolutePath());
        record.setFileName("clip.mp4");
        record.setLevel(2);
        record.setCount(1);
        RecordStore.getInstance().save(context, record);
        return record;
    }

    private ListView open() {
        DownloadActivity activity = Robolectric.buildActivity(DownloadActivity.class,
                new Intent(context, DownloadActivity.class).putExtra(DownloadActivity.tabExtra, 1)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadsTabFragment tab = (DownloadsTabFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DownloadsTabFragment).findFirst().get();
        return tab.getCurrentFragment().getView().findViewById(ViewIds.recordList);
    }

    @Test
    public void aRunningRecordShowsAsARowAndDeletingItRemovesItAndItsFile() throws Exception {
        Record record = record();
        File part = new File(RecordKeys.tempPath(record.getFilePath(context)));
        try (FileOutputStream out = new FileOutputStream(part)) {
            out.write(new byte[]{1, 2, 3});
        }

        ListView list = open();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("clip.mp4", ((TextView) list.getChildAt(0).findViewById(ViewIds.f2)).getText().toString());

        list.getChildAt(0).findViewById(ViewIds.m3).performLongClick();
        ((DownloadActivity) list.getContext()).onOptionsItemSelected(new RoboMenuItem(2));
        for (int i = 0; i < 300 && RecordStore.getInstance().countRecords(context) > 0; i++) Thread.sleep(10);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(part.exists());
        assertEquals(0, RecordStore.getInstance().countRecords(context));
        assertEquals(0, list.getAdapter().getCount());
    }
}
