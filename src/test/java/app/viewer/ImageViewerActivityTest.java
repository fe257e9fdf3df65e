/*
 * Runs ImageViewerActivity through Viewer, a subclass that records each host callback it receives
 * as a string in calls. Tests can then check which item ids the activity reported and with what
 * progress. Each test builds the activity from a list of MediaItem, whose size field serves as the
 * id and position as the start point. It then inspects the VideoView, the window flags, the toasts
 * and whether the activity is finishing.
 */
package app.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.media.MediaItem;
import videoplayer.videodownloader.downloader.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImageViewerActivityTest {

    /** The host's hooks as the player calls them (AcePlayerActivity waits for the browser classes). */
    public static class Viewer extends ImageViewerActivity {
        /**
         * Entries are appended in call order as "progress <id> <percent>", "rename <id>" and "item
         * <id>".
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Returns true without condition, so the activity never waits for loading.
         */
        public boolean isItemLoaded() { return true; }
        public void updateProgress(long id, int progress) { calls.add("progress " + id + " " + progress); }
        /**
         * Records the attempt and returns false, reporting that no rename happened.
         */
        public boolean renameItem(long id, String name) { calls.add("rename " + id); return false; }
        public void onItemChanged(long id) { calls.add("item " + id); }
        public String getCurrentTitle() { return ""; }
        public void loadSingleItem() { }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // DeviceCapabilities casts the system service it asks for (under a hidden name) to TelephonyManager
        shadowOf(app).setSystemService("", app.getSystemService(Context.TELEPHONY_SERVICE));
    }

    private Intent playlist(String path, long id, long position) {
        MediaItem item = new MediaItem();
        item.title = "clip";
        item.uri = path;
        item.size = id;
        item.position = position;
        // size is the id seen in calls, and duration 10000 is the base for the progress percentage
        // checked on pause.
        item.duration = 10000;
        ArrayList<MediaItem> items = new ArrayList<>();
        items.add(item);
        return new Intent(app, Viewer.class).putParcelableArrayListExtra(ImageViewerActivity.EXTRA_ITEMS, items);
    }

    /**
     * Writes eight bytes so the file exists; only the missing-file test uses a path with nothing
     * behind it.
     */
    private File clip() throws IOException {
        File file = new File(app.getFilesDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        return file;
    }

    // Each run stops before onResume: MediaButtonManager.register makes a MediaSessionCompat with a
    // hidden tag, and the library refuses an empty one.
    @Test
    public void playsTheFileFromItsPositionDismissesTheGuideAndSavesProgressOnPause() throws IOException {
        File file = clip();
        ActivityController<Viewer> controller = Robolectric.buildActivity(Viewer.class, playlist(file.getPath(), 7, 1500)).create();
        Viewer viewer = controller.get();
        VideoView video = viewer.findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(file).toString(), shadowOf(video).getVideoURIString());
        assertEquals(1500, video.getCurrentPosition());
        assertTrue(video.isPlaying());
        // The keep-screen-on flag is already set on the window after create().
        assertTrue((viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // onItemChanged is called during create with the id 7 taken from the item's size.
        assertTrue(viewer.calls.contains("item 7"));

        // The guide is the parent of the hint image; one touch on it removes the hint from the
        // hierarchy, so the lookup below returns null.
        android.view.View guide = (android.view.View) viewer.findViewById(R.id.hint_image_first).getParent();
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertNull(viewer.findViewById(R.id.hint_image_first));

        video.seekTo(4000);
        // Pausing stops playback and reports progress as position over duration in percent: 4000
        // of 10000 gives 40, logged as "progress 7 40".
        controller.pause();
        assertFalse(video.isPlaying());
        assertTrue(viewer.calls.contains("progress 7 40"));
    }

    @Test
    public void recreatedViewerResumesFromTheSavedPosition() throws IOException {
        File file = clip();
        ActivityController<Viewer> first = Robolectric.buildActivity(Viewer.class, playlist(file.getPath(), 3, 1000)).create();
        ((VideoView) first.get().findViewById(R.id.video_view)).seekTo(6500);
        Bundle state = new Bundle();
        first.saveInstanceState(state);
        // The restored viewer gets the intent's position of 1000 but plays from 6500, the position
        // saved in the Bundle.
        Viewer restored = Robolectric.buildActivity(Viewer.class, playlist(file.getPath(), 3, 1000)).create(state).get();
        VideoView video = restored.findViewById(R.id.video_view);
        assertEquals(6500, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }

    // A media play/pause key that the player takes pauses the video and counts as handled.
    @Test
    public void aPlayPauseKeyThePlayerTakesIsHandled() throws IOException {
        Viewer viewer = Robolectric.buildActivity(Viewer.class, playlist(clip().getPath(), 4, 0)).create().get();
        VideoView video = viewer.findViewById(R.id.video_view);
        // The video has been playing since create(); the key pauses it and onKeyDown returns true.
        assertTrue(viewer.onKeyDown(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)));
        assertFalse(video.isPlaying());
    }

    @Test
    public void missingFileOrNoItemsEndTheViewer() {
        Viewer missing = Robolectric.buildActivity(Viewer.class, playlist(new File(app.getFilesDir(), "gone.mp4").getPath(), 5, 0)).create().get();
        // For a missing file, renameItem is called with the item's id 5 before the viewer finishes
        // with the play_failed toast.
        assertTrue(missing.calls.contains("rename 5"));
        assertTrue(missing.isFinishing());
        assertEquals(app.getString(R.string.play_failed), ShadowToast.getTextOfLatestToast());

        // An intent with no EXTRA_ITEMS list makes the viewer finish with the error_no_items
        // toast.
        Viewer empty = Robolectric.buildActivity(Viewer.class, new Intent(app, Viewer.class)).create().get();
        assertTrue(empty.isFinishing());
        assertEquals(app.getString(R.string.error_no_items), ShadowToast.getTextOfLatestToast());
    }
}
