package videoplayer.videodownloader.downloader.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import app.media.MediaItem;
import app.util2.SettingsStore;
import app.viewer.ImageViewerActivity;
import videoplayer.videodownloader.downloader.R;

/**
 * The viewer's own hooks, on its base (ImageViewerActivityTest runs the base's rules). Nothing in the
 * program starts this screen; the items go under the base's extra name (hidden: ""). Each run stops
 * before onResume, as the base's test says (the media session's hidden tag).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AcePlayerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private AcePlayerActivity start(File file, long id) {
        // DeviceCapabilities casts the system service it asks for (under a hidden name) to TelephonyManager
        shadowOf(app).setSystemService("", app.getSystemService(Context.TELEPHONY_SERVICE));
        com.tencent.mmkv.MMKV.initialize(app); // as DownloaderApp does
        MediaItem item = new MediaItem();
        item.title = "clip";
        item.uri = file.getPath();
        item.size = id;
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(item);
        Intent intent = new Intent(app, AcePlayerActivity.class).putParcelableArrayListExtra(ImageViewerActivity.EXTRA_ITEMS, items);
        return Robolectric.buildActivity(AcePlayerActivity.class, intent).create().get();
    }

    @Test
    public void playsTheFileAndKeepsItsIdAsTheLastItem() throws Exception {
        File file = new File(app.getFilesDir(), "ace.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        AcePlayerActivity player = start(file, 41);
        VideoView video = player.findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(file).toString(), shadowOf(video).getVideoURIString());
        assertTrue(video.isPlaying());
        assertEquals(41, SettingsStore.getInstance(app).getLastUpdateTime());
    }

    // renameItem finds no record of the file (the record store's SQL is hidden), so nothing is converted.
    @Test
    public void missingFileWithNoRecordEndsThePlayer() {
        AcePlayerActivity player = start(new File(app.getFilesDir(), "gone.mp4"), 42);
        assertTrue(player.isFinishing());
        assertEquals(app.getString(R.string.play_failed), ShadowToast.getTextOfLatestToast());
    }
}
